/*
 * Runs one shell command through Runtime.exec and captures its standard output and error as text;
 * run blocks until the command ends, nowaitRun reads output without waiting, and the exit-status
 * getters need one of them to have been called first.
 */
package protocol;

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
    process.waitFor();
    if (null == process) throw new Exception("servicerun: process null");
    // A single read fills at most 100 KB, and the string spans the whole buffer, so unused bytes
    // appear as NUL characters that callers trim away.
    byte [] buff = new byte[1024 * 100];
    process.getInputStream().read(buff);
    message = new String(buff);
    process.getErrorStream().read(buff);
    err = new String(buff);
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
