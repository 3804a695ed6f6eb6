package com.acme.hello;

/**
 * The greeting component, described by its tags.
 * @sca.component name="GreetingComponent"
 * @sca.java.interface interface="com.acme.hello.Greeting"
 * @sca.export name="GreetingTagExport"
 * @sca.webservice.binding port="{http://acme.com/hello}GreetingTagPort"
 *    service="{http://acme.com/hello}GreetingService"
 */
public class GreetingImpl implements Greeting {
	public String greet(String name) {
		return "Hello, " + name;
	}

	public void wave() {
	}
}
