package cube.core;

import cube.service.message.FileMessage;

/**
 * Carries the file of a file message to or from the server.
 */
public interface FileSender {

    boolean sendFile(FileMessage fileMessage);

    boolean cancelFile(FileMessage fileMessage);
}
