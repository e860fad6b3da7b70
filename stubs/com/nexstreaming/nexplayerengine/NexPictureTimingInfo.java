// Stands in for the NexStreaming player engine's picture timing info (NexPlayer SDK); only a callback parameter type.
package com.nexstreaming.nexplayerengine;

public class NexPictureTimingInfo {
}
