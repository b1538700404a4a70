/*
 * Stand-in for the outside protocol framework: owns sessions and is told when one connects, fails
 * to connect or is closed by the peer.
 */
package com.goldhuman.IO.Protocol;

public abstract class Manager
{
  protected abstract void OnAddSession(Session session);

  protected abstract void OnDelSession(Session session);

  protected abstract void OnAbortSession(Session session);

  protected abstract State GetInitState();

  protected abstract String Identification();

  public boolean Send(Session session, Protocol protocol)
  {
    return session.Send(protocol);
  }

  public void Close(Session session)
  {
    session.Close();
  }
}
