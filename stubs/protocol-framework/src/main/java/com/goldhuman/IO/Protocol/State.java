/*
 * Stand-in for the outside protocol framework: the protocols that a session takes, listed by class
 * name, comma-separated, under the state's name in the [State] section of the shared Conf.
 */
package com.goldhuman.IO.Protocol;

import com.goldhuman.Common.Conf;

import java.util.Arrays;
import java.util.List;

public class State
{
  private final List<String> protocols;

  private State(List<String> protocols)
  {
    this.protocols = protocols;
  }

  public static State Get(String name)
  {
    return new State(Arrays.asList(Conf.GetInstance().find("State", name).split("\\s*,\\s*")));
  }

  boolean Takes(String protocol)
  {
    return protocols.contains(protocol);
  }
}
