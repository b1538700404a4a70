/*
 * Loads the GBK configuration, takes the shared upload-client manager, queues the network poll
 * task on the thread pool and starts a client connection through it, then pauses one second; any
 * failure is printed, not rethrown.
 */
import com.goldhuman.Common.Conf;
import com.goldhuman.Common.ThreadPool;
import com.goldhuman.IO.PollIO;
import com.goldhuman.IO.Protocol.Protocol;

import protocol.ICPUploadClient;

public class Client
{
  public static void main(String[] args)
  {
    try
    {	
      Conf.GetInstance("icpuploadclient.conf", "GBK");
      ICPUploadClient manager = ICPUploadClient.GetInstance();
      ThreadPool.AddTask(PollIO.GetTask());

      Protocol.Client(manager);
        
      try
      {
        Thread.sleep(1000);
      } catch (Exception e)
      {
        System.out.println("ICPUploadClient::Thread.sleep " + e.getMessage());
      }
    } catch (Exception e)
    {
      System.out.println("ICPUploadClient::Exception " + e.getMessage());
    }
  }
}
