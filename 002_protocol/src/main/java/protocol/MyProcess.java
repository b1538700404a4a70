/*
 * Runs one shell command through Runtime.exec and captures its standard output and error as text;
 * run blocks until the command ends, nowaitRun reads output without waiting, and the exit-status
 * getters need one of them to have been called first.
 */
package protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MyProcess {

  String cmd;
  String message="";
  String err="";
  Process process;

  /**
   * Starts the command, waits for it to end and reads its output.
   * @throws Exception
   */
  public void run() throws Exception {
    process=Runtime.getRuntime().exec(cmd);
    if (null == process) throw new Exception("servicerun: process null");
    // Both outputs are read to their end while the command runs, the error output on its own
    // thread, so a command that writes more than a pipe holds cannot block before it exits.
    ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    Thread errReader = new Thread(() -> {
      try {
        process.getErrorStream().transferTo(errBytes);
      } catch (IOException e) {
        e.printStackTrace();
      }
    });
    errReader.start();
    message = new String(process.getInputStream().readAllBytes());
    errReader.join();
    err = errBytes.toString();
    process.waitFor();
  }

  /**
   * Starts the command and reads its output without waiting for it to end.
   * @throws Exception
   */
  public void nowaitRun() throws Exception {
    process=Runtime.getRuntime().exec(cmd);
    
    byte [] buff = new byte[1024 * 100];
    process.getInputStream().read(buff);
    message = new String(buff);
    buff = new byte[1024 * 100];
    process.getErrorStream().read(buff);
    err = new String(buff);
    

  }

  private MyProcess() {
  }

  public MyProcess(String cmd) {
    this.cmd = cmd;
  }

  public String getMessage() {
    return message;
  }
  public String getErr() {
      return err;
  }

  public int exitValue(){
    return process.exitValue();
  }

  public String getCmd() {
    return "(cmd=" + cmd + ")";
  }

  public String toString() {
    return "(cmd=" + cmd + ",message=" + message + ",err=" + err + ")";
  }

  public boolean isOk() {
    if(process.exitValue() ==0) {
      return true;
    }
    return false;
  }
}
