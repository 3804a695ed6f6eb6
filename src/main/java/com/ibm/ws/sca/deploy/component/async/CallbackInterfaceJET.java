package com.ibm.ws.sca.deploy.component.async;

/**
 * Writes the callback interface <Name>Callback of a synchronous interface: per method its callback
 * method, leaving out those the adapter left null.
 */
public class CallbackInterfaceJET extends AsyncInterfaceJET
{
    public static synchronized CallbackInterfaceJET create(String lineSeparator)
    {
        nl = lineSeparator;
        CallbackInterfaceJET result = new CallbackInterfaceJET();
        nl = null;
        return result;
    }

  protected AsyncInterfaceGenAdapter.Method[] derivedMethods(AsyncInterfaceGenAdapter.Method syncMethod)
  {
    return new AsyncInterfaceGenAdapter.Method[] { syncMethod.callbackMethod };
  }
}
