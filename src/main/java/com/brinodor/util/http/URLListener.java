package com.brinodor.util.http;

public abstract interface URLListener
{
  public abstract void updateResponse(byte[] response);
}
