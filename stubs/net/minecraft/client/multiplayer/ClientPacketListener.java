// Stand-in for the game's ClientPacketListener: present while connected to the world.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
