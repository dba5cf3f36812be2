// Stand-in for the host (Fabric API): PacketSender, handed to connection listeners (unused here).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
