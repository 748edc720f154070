/*
 * Gateway service script with no members, inheriting all behaviour from ProxyServiceScript.
 */
package com.norrolix.common.osservice.tools.script.type;

public class GatewayServiceScript extends ProxyServiceScript {

}
