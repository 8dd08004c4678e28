package com.selrotra.tenement.server;

import org.json.JSONObject;

/**
 * Part of the backend stand-in (see Backend): one act/op endpoint. It computes its reply (a JSON
 * object, usually built with Reply) from the request and the state. Calls are made one at a time,
 * holding the state's lock.
 */
public interface Api {
    JSONObject handle(Request r, State s) throws Exception;
}
