package com.teltario.networkgrouping;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class NetworkGroupingStub extends Binder implements NetworkGrouping{

    /**
     * Returns null for a null binder. An implementation in the same process is used directly;
     * anything else is wrapped in a proxy that marshals each call.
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
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException {
        boolean flag;
        String s;
        // Codes must match the proxy: 1 list, 2 addClient, 3 name, 4 create, 5 owner, 6 join, 7
        // count, 8 remove. Unknown codes fall through to Binder's default handling.
        switch(i){        
        default:
            flag = super.onTransact(i, parcel, parcel1, j);
            break;
        case 1:
            // Rejects a parcel whose interface token differs from the descriptor string the proxy
            // writes.
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            List list = getClientList();
            parcel1.writeNoException();
            parcel1.writeList(list);
            flag = true;
            break;
        case 2:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            // Arguments are read as deviceName then macAddress, the order the proxy writes them.
            addClient(parcel.readString(), parcel.readString());
            parcel1.writeNoException();
            flag = true;
            break;
        case 3:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            s = getNetworkName();
            parcel1.writeNoException();
            parcel1.writeString(s);
            flag = true;
            break;
        case 4:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            createGroup();
            parcel1.writeNoException();
            flag = true;
            break;
        case 5:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            boolean flag1 = isGroupOwner();
            parcel1.writeNoException();
            // The boolean travels as an int, 1 or 0; the proxy treats any non-zero value as true.
            byte byte0;
            if(flag1)
                byte0 = 1;
            else
                byte0 = 0;
            parcel1.writeInt(byte0);
            flag = true;
            break;
        case 6:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            joinGroup(parcel.readString());
            parcel1.writeNoException();
            flag = true;
            break;
        case 7:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            int k = getClientCount();
            parcel1.writeNoException();
            parcel1.writeInt(k);
            flag = true;
            break;
        case 8:
            parcel.enforceInterface("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            removeGroup();
            parcel1.writeNoException();
            flag = true;
            break;
        // IBinder.INTERFACE_TRANSACTION answers a descriptor query and carries no interface token.
        case 1598968902:
            parcel1.writeString("com.teltario.wifip2p.networkgrouping.NetworkGroupingInterface");
            flag = true;
            break;
        } 
        return flag;
    }
}
