/*
 * Client side of the NetworkGrouping binder interface. Each method writes the interface token and
 * any arguments into a pooled Parcel, calls transact on the remote binder with a fixed code,
 * rethrows any exception the far side reported, reads the result, and recycles both parcels in a
 * finally block. The codes 1 to 8 and the argument order must stay in step with
 * NetworkGroupingStub.onTransact, which reads the same parcels on the service side.
 */
package com.teltario.networkgrouping;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class NetworkGroupingProxy implements NetworkGrouping{

    /**
     * Every call goes through this binder, and asBinder also returns it.
     */
    private IBinder remote;
    
    NetworkGroupingProxy(IBinder ibinder){
        remote = ibinder;
    }
    
    @Override
    public IBinder asBinder(){
        return remote;
    }

    @Override
    public List getClientList() throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            // The token lets the receiving stub's enforceInterface reject parcels meant for
            // another interface.
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            // Flags 0 makes the call synchronous, so reply is filled by the time transact returns.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception the service recorded instead of a result; it must run before
            // the result is read so reading starts past the exception header.
            reply.readException();
            // The list is rebuilt with this class's loader so that any parcelable elements can be
            // instantiated.
            return reply.readArrayList(getClass().getClassLoader());
        }finally{
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addClient(String deviceName, String macAddress) throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            // deviceName goes first because the stub reads the two strings in this order; swapping
            // them would swap the values on the service side.
            data.writeString(deviceName);
            data.writeString(macAddress);
            remote.transact(2, data, reply, 0);
            reply.readException();
        }finally{
            reply.recycle();
            data.recycle();
        }
        return;
    }

    @Override
    public String getNetworkName() throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            remote.transact(3, data, reply, 0);
            reply.readException();
            String s = reply.readString();
            return s;
        }finally{
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void createGroup() throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            remote.transact(4, data, reply, 0);
            reply.readException();
        }finally{
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isGroupOwner() throws RemoteException{
        boolean groupOwner;
        Parcel data;
        Parcel reply;

        groupOwner = false;
        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            remote.transact(5, data, reply, 0);
            reply.readException();
            // The stub writes 1 for true and 0 for false; any nonzero value is read as true.
            int value = reply.readInt();
            if(value != 0)
                groupOwner = true;
            return groupOwner;
        }finally{
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void joinGroup(String networkName) throws RemoteException{
        Parcel data;
        Parcel reply;
        
        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            // The network name is the only argument after the token.
            data.writeString(networkName);
            remote.transact(6, data, reply, 0);
            reply.readException();
        }finally{
            reply.recycle();
            data.recycle();
        }
        return;
    }
    
    @Override
    public int getClientCount() throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            remote.transact(7, data, reply, 0);
            reply.readException();
            int i = reply.readInt();
            return i;
        }finally{
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void removeGroup() throws RemoteException{
        Parcel data;
        Parcel reply;

        data = Parcel.obtain();
        reply = Parcel.obtain();
        try{
            data.writeInterfaceToken("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            remote.transact(8, data, reply, 0);
            reply.readException();
        }finally{
            reply.recycle();
            data.recycle();
        }
    }
}
