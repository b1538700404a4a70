/*
 * Stand-in for the back end's announce server, for running the client by hand. It listens on
 * 127.0.0.1 at the port that icpuploadclient.conf gives ICPUploadClient, takes one client
 * connection, prints the name of each protocol that the client sends, and for each line read on
 * standard input sends one announcement in the framework replacement's wire format:
 *   login<TAB>userid<TAB>username<TAB>type<TAB>ip                      as protocol.UserOpAnnounce
 *   register<TAB> then the REGISTER fields below, tab-separated        as protocol.AnnounceUserInfoModify
 * ip is dotted (127.0.0.1), birthday yyyy-MM-dd, creatime milliseconds since the epoch. At the end
 * of its input it closes the connection.
 */
package announce;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;
import com.goldhuman.IO.Protocol.Protocol;

import protocol.AnnounceUserInfoModify;
import protocol.UserOpAnnounce;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class AnnounceServer
{
  private static final String[] LOGIN = {"userid", "username", "type", "ip"};
  private static final String[] REGISTER = {"account", "userid", "type", "email", "mobilenumber",
      "phonenumber", "truename", "nickname", "birthday", "ip", "idnumber", "province", "city",
      "address", "postalcode", "gender", "creatime", "qq", "bindstatus"};

  public static void main(String[] args) throws Exception
  {
    Conf conf = Conf.GetInstance("icpuploadclient.conf", "GBK");
    ServerSocket server = new ServerSocket(Integer.parseInt(conf.find("ICPUploadClient", "port")), 1,
        InetAddress.getByName("127.0.0.1"));
    System.out.println("waiting for the client on 127.0.0.1:" + server.getLocalPort());
    Socket socket = server.accept();
    System.out.println("client connected");
    DataInputStream in = new DataInputStream(socket.getInputStream());
    Thread reader = new Thread(() -> {
      try
      {
        for (;;)
        {
          byte[] name = new byte[in.readInt()];
          in.readFully(name);
          in.skipNBytes(in.readInt());
          System.out.println("received " + new String(name, StandardCharsets.UTF_8));
        }
      }
      catch (IOException e)
      {
        System.out.println("client closed the connection");
      }
    });
    reader.setDaemon(true);
    reader.start();

    OutputStream out = socket.getOutputStream();
    BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = lines.readLine()) != null;)
    {
      String[] values = line.split("\t", -1);
      try
      {
        Protocol protocol = values[0].equals("login") ? Fill(new UserOpAnnounce(), LOGIN, values)
            : Fill(new AnnounceUserInfoModify(), REGISTER, values);
        Octets name = new Octets(protocol.getClass().getName().getBytes(StandardCharsets.UTF_8));
        out.write(new OctetsStream().marshal(name).marshal(protocol.marshal(new OctetsStream())).getBytes());
        System.out.println("sent " + protocol.getClass().getName());
      }
      catch (RuntimeException | ReflectiveOperationException | IOException e)
      {
        System.out.println("not sent, " + e + ": " + line);
      }
    }
    socket.close();
    server.close();
  }

  private static Protocol Fill(Protocol protocol, String[] names, String[] values) throws ReflectiveOperationException, IOException
  {
    if (values.length != names.length + 1)
      throw new IllegalArgumentException(names.length + " fields expected after " + values[0]);
    for (int i = 0; i < names.length; i++)
    {
      Field field = protocol.getClass().getField(names[i]);
      String value = values[i + 1];
      if (names[i].equals("ip"))
        field.setInt(protocol, ByteBuffer.wrap(InetAddress.getByName(value).getAddress()).getInt());
      else if (field.getType() == int.class)
        field.setInt(protocol, Integer.parseInt(value));
      else if (field.getType() == long.class)
        field.setLong(protocol, Long.parseLong(value));
      else
        field.set(protocol, new Octets(value.getBytes(StandardCharsets.UTF_8)));
    }
    return protocol;
  }
}
