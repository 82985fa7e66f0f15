/*
 * Declares the binder-callable operations for grouping devices on a network: creating, joining and
 * removing a group, adding clients, and querying the client list, count, network name and
 * ownership; every call may throw RemoteException.
 */
package com.teltario.networkgrouping;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface NetworkGrouping extends IInterface{
    public void createGroup() throws RemoteException;
    public void addClient(String deviceName, String macAddress) throws RemoteException;
    public List getClientList() throws RemoteException;
    public int getClientCount() throws RemoteException;
    public String getNetworkName() throws RemoteException;
    public void joinGroup(String networkName) throws RemoteException;
    public boolean isGroupOwner() throws RemoteException;
    public void removeGroup() throws RemoteException;
}
