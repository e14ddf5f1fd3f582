package telnera.communication.xmppmanager.keepalive;

/**
 * 心跳
 */
public class KeepAliveManager {
}
