package cube.core;

import cube.service.message.FileMessage;

/**
 * The message service's file sender: hands each file to the transfer the configured transport
 * protocol names (1, the default: HTTP upload; otherwise chunks over the talk connection).
 */
public class FileSenderProxy implements FileSender {

    public FileSenderProxy() {
    }

    private FileSender target() {
        if (CubePrefs.getTransportProtocol() == 1) {
            return HttpFileTransferManager.getInstance();
        }
        NucleusFileTransferManager manager = NucleusFileTransferManager.getInstance();
        manager.registerListener();
        return manager;
    }

    @Override
    public boolean sendFile(FileMessage fileMessage) {
        return target().sendFile(fileMessage);
    }

    @Override
    public boolean cancelFile(FileMessage fileMessage) {
        return target().cancelFile(fileMessage);
    }
}
