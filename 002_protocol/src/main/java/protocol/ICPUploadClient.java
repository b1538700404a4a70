/*
 * Manages the single connection to the upload server, keeping at most one live session and
 * retrying with a growing delay after a loss or a failed connect. The session callbacks update the
 * shared state under one lock, and Send writes through whichever session is current.
 */
package protocol;

import com.goldhuman.Common.TimerTask;
import com.goldhuman.IO.Protocol.Manager;
import com.goldhuman.IO.Protocol.Protocol;
import com.goldhuman.IO.Protocol.ReconnectTask;
import com.goldhuman.IO.Protocol.Session;
import com.goldhuman.IO.Protocol.State;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ICPUploadClient extends Manager
{
  private boolean conn_state;
  private Object locker_state = new Object();

  /**
   * Retry delays go 2, 4, 8, 16, then stay at 16, and fall back to 2 after each successful
   * connect.
   */
  private static final int BACKOFF_INIT = 2;
  private static final int BACKOFF_DEADLINE = 16;
  private int backoff;

  public Session s;
  
  private void Reconnect()
  {
    TimerTask.AddTimerTask(new ReconnectTask(this, 1), backoff);
    backoff *= 2;
    if (backoff > BACKOFF_DEADLINE)
      backoff = BACKOFF_DEADLINE;
  }

  public ICPUploadClient()
  {
    conn_state = false;
    backoff = BACKOFF_INIT;
  }

  public boolean GetConnectState()
  {
    return conn_state;
  }

  /**
   * A second session arriving while one is already live is closed at once, so s refers to one
   * connection.
   */
  protected void OnAddSession(Session session)
  {
    synchronized (locker_state)
    {
      if (conn_state)
      {
        Close(session);
        return;
      }
      conn_state = true;
      s = session;
      backoff = BACKOFF_INIT;
    }
    System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"ICPUploadClient::connect to server ok! ");
  }

  protected void OnDelSession(Session session)
  {
	  synchronized (locker_state)
	    {
	    	conn_state = false;
	    	s = null;
	      Reconnect();
	    }
	    System.out.println("ICPUploadClient::disconnect from server! ");
  }

  protected void OnAbortSession(Session session)
  {
	   synchronized (locker_state)
	    {
	    	conn_state = false;
	    	s = null;
	      Reconnect();
	    }
	    System.out.println("ICPUploadClient::connect to server failed! ");
  }

  protected State GetInitState()
  {
    return State.Get("ICPUploadClient");
  }

  protected String Identification()
  {
    return "ICPUploadClient";
  }

  private static ICPUploadClient instance = new ICPUploadClient();

  public static ICPUploadClient GetInstance()
  {
    return instance;
  }
  
  /**
   * Returns false while no session is live, such as between a drop and the next reconnect.
   */
  public boolean Send(Protocol protocol){
	  Session session = s;
	  if( session == null ){
		  return false;
	  }
	  return this.Send(session, protocol);
	  
  }
}
