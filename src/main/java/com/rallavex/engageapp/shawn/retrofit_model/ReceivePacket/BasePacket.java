package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket;

/**
 * Base of the packets the backend sends back; calls whose body nobody reads are typed with it.
 */
public class BasePacket {
}
