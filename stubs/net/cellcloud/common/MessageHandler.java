/*
 * Stand-in for the Cell Cloud message handler (net.cellcloud.common.MessageHandler), which no
 * package registry serves. Events of a DatagramConnector's session.
 */
package net.cellcloud.common;

public interface MessageHandler {

    void sessionCreated(Session session);

    void sessionDestroyed(Session session);

    void sessionOpened(Session session);

    void sessionClosed(Session session);

    void messageReceived(Session session, Message message);

    void messageSent(Session session, Message message);

    void errorOccurred(int errorCode, Session session, Message message);
}
