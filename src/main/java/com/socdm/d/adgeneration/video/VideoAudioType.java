/*
 * Enumerates two video audio types, MIX and SOLO, with no attached behaviour.
 */
package com.socdm.d.adgeneration.video;

public enum VideoAudioType {
  MIX,
  SOLO;
}
