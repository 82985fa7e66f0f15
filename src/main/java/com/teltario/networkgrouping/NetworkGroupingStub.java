/*
 * Service side of the NetworkGrouping binder interface, where a concrete subclass implements the
 * eight operations. onTransact unpacks each incoming parcel by code, checks the interface token,
 * calls the matching method, and writes a no-exception header followed by any result. asInterface
 * gives callers a NetworkGrouping for a binder, wrapping remote ones in NetworkGroupingProxy.
 */
package com.teltario.networkgrouping;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class NetworkGroupingStub extends Binder implements NetworkGrouping{

    /**
     * A null binder gives null. A binder whose local interface is a NetworkGrouping is returned as
     * that object, so calls skip parceling; any other binder is wrapped in a NetworkGroupingProxy.
     */
    public static NetworkGrouping asInterface(IBinder binder){
        NetworkGrouping networkgrouping;
        if(binder == null){
            networkgrouping = null;
        }else{
            IInterface iinterface = binder.queryLocalInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            if(iinterface != null && (iinterface instanceof NetworkGrouping)){
                networkgrouping = (NetworkGrouping)iinterface;
            }else{
                networkgrouping = new NetworkGroupingProxy(binder);
            }
        }
        return networkgrouping;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        String networkName;
        switch(code){        
        default:
            // Codes other than 1 to 8 and the descriptor query are passed to Binder's default
            // handling.
            handled = super.onTransact(code, data, reply, flags);
            break;
        case 1:
            // Throws SecurityException when the token does not match, so a parcel written for
            // another interface never reaches the methods.
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            List list = getClientList();
            // The no-exception header must come before the result, since the proxy calls
            // readException before reading it.
            reply.writeNoException();
            reply.writeList(list);
            handled = true;
            break;
        case 2:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            // Java evaluates arguments left to right, so the first string read is deviceName and
            // the second macAddress, matching the proxy's write order.
            addClient(data.readString(), data.readString());
            reply.writeNoException();
            handled = true;
            break;
        case 3:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            networkName = getNetworkName();
            reply.writeNoException();
            reply.writeString(networkName);
            handled = true;
            break;
        case 4:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            createGroup();
            reply.writeNoException();
            handled = true;
            break;
        case 5:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            boolean groupOwner = isGroupOwner();
            reply.writeNoException();
            // The boolean travels as an int: true becomes 1 and false becomes 0.
            byte ownerValue;
            if(groupOwner)
                ownerValue = 1;
            else
                ownerValue = 0;
            reply.writeInt(ownerValue);
            handled = true;
            break;
        case 6:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            joinGroup(data.readString());
            reply.writeNoException();
            handled = true;
            break;
        case 7:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            int clientCount = getClientCount();
            reply.writeNoException();
            reply.writeInt(clientCount);
            handled = true;
            break;
        case 8:
            data.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            removeGroup();
            reply.writeNoException();
            handled = true;
            break;
        // A descriptor query carries no interface token.
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            handled = true;
            break;
        } 
        return handled;
    }
}
