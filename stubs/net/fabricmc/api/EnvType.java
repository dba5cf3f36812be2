// Stand-in for the host (Fabric loader): EnvType, the client or the dedicated server.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
