/*
 * Tests FTPUtil against an embedded Apache FtpServer on loopback. The server has one user whose
 * home is a temporary directory, so files written by the client can be checked straight on disk.
 * model builds the FTPModel used by each call. The tests cover an upload, list, download and
 * delete round trip, binary data surviving unchanged, and failures that raise IOException or
 * return false.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.ftp.FTPFile;
import com.norrolix.common.ftp.FTPModel;
import com.norrolix.common.ftp.IFTPClient;

class FTPUtilTest {

    /**
     * The static temporary directory is shared by the server and every test, and it is created
     * before startServer runs.
     */
    @TempDir
    static Path dir;
    static FtpServer server;
    static int port;

    @BeforeAll
    static void startServer() throws Exception {
        ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("org.apache")).setLevel(ch.qos.logback.classic.Level.WARN);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 asks for any free port; the real port is read back after the server starts.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(Files.createDirectories(dir.resolve("home")).toString());
        // Write permission is what lets this user create, upload and delete; without it those
        // commands would be refused.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        // The port is read after start, because only then has the listener bound the free port it
        // was given.
        port = factory.getListener("default").getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * The password is a parameter so the failure test can pass a wrong one; passive mode and a 10
     * second data timeout are used on every call.
     */
    static FTPModel model(String password) {
        FTPModel m = new FTPModel();
        m.serverName = "127.0.0.1";
        m.serverPort = port;
        m.userName = "u";
        m.password = password;
        m.dataTimeout = 10000;
        m.passiveMode = true;
        return m;
    }

    @Test
    void uploadListDownloadDelete() throws Throwable {
        FTPModel ftp = model("p");
        Path local = Files.writeString(dir.resolve("f.txt"), "hello ftp");
        Path down = Files.createDirectories(dir.resolve("down"));
        assertTrue(FTPUtil.canConnect(ftp));
        FTPUtil.createRemoteDir(ftp, "up");
        FTPUtil.uploadFile(ftp, local.toString(), "up", true);
        IFTPClient client = FTPUtil.getFTPClient(ftp);
        FTPFile[] files = client.listFiles("up");
        client.disconnect();
        assertEquals(1, files.length);
        assertEquals("f.txt", files[0].getName());
        // The size 9 is the byte length of "hello ftp".
        assertEquals(9, files[0].getSize());
        FTPUtil.downloadFile(ftp, down.toString(), "up/f.txt");
        assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(down.resolve("f.txt")));
        FTPUtil.deleteRemoteFile(ftp, "up/f.txt");
        FTPUtil.deleteRemoteDir(ftp, "up");
        // The deletion is confirmed on the server's own disk, not through the client.
        assertFalse(Files.exists(dir.resolve("home/up")));
    }

    @Test
    void binaryFileComesBackUnchanged() throws Throwable {
        byte[] data = new byte[5000];
        new Random(30).nextBytes(data);
        // CR, LF and CRLF sequences are placed at the start of random bytes; a text-mode transfer
        // would rewrite those line endings, so identical bytes show the file was sent as binary.
        // Seed 30 makes the data the same on every run.
        System.arraycopy("A\r\nB\nC\r\rD".getBytes(), 0, data, 0, 9);
        Path local = Files.write(dir.resolve("b.bin"), data);
        Path down = Files.createDirectories(dir.resolve("bin"));
        FTPUtil.uploadFile(model("p"), local.toString(), "/", true);
        // The upload is checked directly in the user's home before the file is downloaded again.
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("home/b.bin")));
        FTPUtil.downloadFile(model("p"), down.toString(), "/b.bin");
        assertArrayEquals(data, Files.readAllBytes(down.resolve("b.bin")));
    }

    @Test
    void failuresAreReportedNotSwallowed() throws Exception {
        Path local = Files.writeString(dir.resolve("g.txt"), "g");
        // A wrong password makes canConnect return false instead of throwing.
        assertFalse(FTPUtil.canConnect(model("wrong")));
        assertThrows(IOException.class, () -> FTPUtil.uploadFile(model("wrong"), local.toString(), "/", true));
        assertThrows(IOException.class, () -> FTPUtil.createRemoteDir(model("wrong"), "x"));
        // A remote folder that does not exist and, on the next line, a local file that does not
        // exist must both raise IOException.
        assertThrows(IOException.class, () -> FTPUtil.uploadFile(model("p"), local.toString(), "missing", true));
        assertThrows(IOException.class, () -> FTPUtil.uploadFile(model("p"), dir.resolve("none.txt").toString(), "/", true));
    }
}
