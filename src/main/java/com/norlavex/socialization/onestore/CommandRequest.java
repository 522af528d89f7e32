/*
 * Holds a method name and a parameter set in public final fields, built through static factories
 * for serialization by a Converter. With Gson the field names become the JSON keys as written.
 */
package com.norlavex.socialization.onestore;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {

  public final String method;
  public final Parameter param;

  private CommandRequest(String method, Parameter param) {
    this.method = method;
    this.param = param;
  }

  public static CommandRequest makeRequest(String method, Parameter param) {
    return new CommandRequest(method, param);
  }

  public static class Parameter {
    public final String appid;
    // homogenize to List<String>
    public final List<String> product_id = new ArrayList<String>();
    public final String action;

    private Parameter(String appId, String action, String... productId) {
      this.appid = appId;
      this.action = action;
      if (productId != null) {
        for (String s : productId)
          this.product_id.add(s);
      }
    }

    /**
     * With Gson's default settings the null action is left out of the JSON.
     */
    private Parameter(String appId, String... productId) {
      this.appid = appId;
      this.action = null;
      if (productId != null) {
        for (String s : productId)
          this.product_id.add(s);
      }
    }

    public static Parameter makeParam(String appId, String action, String[] productId) {
      return new Parameter(appId, action, productId);
    }

    /**
     * Loose strings always resolve to this overload: makeParam("app", "buy", "p1") yields action
     * null and product_id [buy, p1].
     */
    public static Parameter makeParam(String appId, String... productId) {
      return new Parameter(appId, productId);
    }
  }
}
