package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient (AgentWeb is not served by any registry): only the option this app sets. */
public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
