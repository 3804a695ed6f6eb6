package com.ibm.ws.sca.deploy.component.async;

/**
 * Writes the implementation-side interface <Name>ImplAsync of a synchronous interface: per method
 * its request method taking the callback and ticket, leaving out those the adapter left null.
 */
public class ImplAsyncInterfaceJET extends AsyncInterfaceJET
{
    public static synchronized ImplAsyncInterfaceJET create(String lineSeparator)
    {
        nl = lineSeparator;
        ImplAsyncInterfaceJET result = new ImplAsyncInterfaceJET();
        nl = null;
        return result;
    }

  protected AsyncInterfaceGenAdapter.Method[] derivedMethods(AsyncInterfaceGenAdapter.Method syncMethod)
  {
    return new AsyncInterfaceGenAdapter.Method[] { syncMethod.requestImplMethod };
  }
}
