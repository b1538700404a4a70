/*
 * Stand-in for the outside protocol framework: a message that marshals itself to bytes and is
 * processed where it arrives. Client connects a manager to the address and port that the shared
 * Conf names in the manager's own section.
 */
package com.goldhuman.IO.Protocol;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.MarshalException;
import com.goldhuman.Common.Marshal.OctetsStream;

import java.net.InetSocketAddress;

public abstract class Protocol implements Cloneable
{
  public abstract OctetsStream marshal(OctetsStream os);

  public abstract OctetsStream unmarshal(OctetsStream os) throws MarshalException;

  public abstract void Process(Manager manager, Session session) throws ProtocolException;

  public static void Client(Manager manager)
  {
    Conf conf = Conf.GetInstance();
    String section = manager.Identification();
    InetSocketAddress address = new InetSocketAddress(conf.find(section, "address"),
        Integer.parseInt(conf.find(section, "port")));
    new Session(manager, manager.GetInitState()).Connect(address);
  }
}
