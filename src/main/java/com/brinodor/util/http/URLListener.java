/*
 * Callback interface that is handed a response as a raw byte array.
 */
package com.brinodor.util.http;

public interface URLListener
{
  public void updateResponse(byte[] response);
}
