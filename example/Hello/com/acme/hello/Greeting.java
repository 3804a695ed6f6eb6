package com.acme.hello;

/** The greeting service. */
public interface Greeting {
	String greet(String name) throws java.io.IOException;

	void wave();
}
