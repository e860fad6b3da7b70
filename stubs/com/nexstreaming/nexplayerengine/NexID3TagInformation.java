// Stands in for the NexStreaming player engine's timed-metadata tag (NexPlayer SDK); only a callback parameter type.
package com.nexstreaming.nexplayerengine;

public class NexID3TagInformation {
}
