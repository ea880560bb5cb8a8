/*
 * Exercises the static Atc functions against a fresh XML ETF root per test, a per-test temporary
 * directory, an in-process FakeFtpServer and one OutsideSystems HTTP server shared by the whole
 * class. System properties set once before all tests point the host, third and auth channels at
 * that server and name this class under app.test, so transaction calls can reach callee and slow.
 * Across the asserts, 0 marks success, 1 a negative outcome such as a missing node, file or lock,
 * and -1 a bad argument or failure.
 */
package mirevel.atc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.sun.net.httpserver.HttpServer;

import mirevel.engine.context.Etf;
import mirevel.engine.tags.action.Para;
import stubs.OutsideSystems;

/**
 * 原子函数测试：ETF、文件、FTP、锁与调用
 */
public class AtcTest {
    private static HttpServer outside;

    @TempDir
    Path dir;

    @BeforeAll
    static void startOutside() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below instead of being
        // hard-coded.
        outside = OutsideSystems.start(0);
        for (String channel : new String[] {"host", "third", "auth"}) {
            System.setProperty("channel." + channel, "http://127.0.0.1:" + outside.getAddress().getPort());
        }
        // transactionCalls passes "test" with the method names callee and slow, which is why those
        // are public static int methods of this class.
        System.setProperty("app.test", AtcTest.class.getName());
    }

    @AfterAll
    static void stopOutside() {
        outside.stop(0);
    }

    @BeforeEach
    void newEtf() {
        // Etf holds its root statically, so without this reset values such as LogNo from
        // channelCalls would leak into other tests and change their outcomes.
        Etf.setRoot(DocumentHelper.createElement("ROOT"));
    }

    /**
     * Returns setValue's code so the caller sees 0 when Caller was copied into Callee.
     */
    public static int callee() {
        return Atc.setValue("Callee", Etf.getChildValue("Caller"));
    }

    /**
     * The test relies on the 3 passed to Sleep outlasting the limit 1 given to callService, so the
     * Callee write here never reaches the caller's ETF.
     */
    public static int slow() {
        Atc.setValue("Callee", "slow");
        return Atc.Sleep("3");
    }

    @Test
    void etfFunctions() {
        assertEquals(0, Atc.setValue("AcNo", "001"));
        assertEquals(0, Atc.getValue("AcNo", "OldAcNo"));
        assertEquals("001", Etf.getChildValue("OldAcNo"));
        // A missing source node yields 1 and writes nothing to the target.
        assertEquals(1, Atc.getValue("None", "X"));
        Etf.addRecord("Grp");
        assertEquals(0, Atc.IsExistNode(new Para[] {new Para("AcNo", ""), new Para("Grp", "")}));
        // Every named node must exist; one missing name turns the result into 1.
        assertEquals(1, Atc.IsExistNode(new Para[] {new Para("AcNo", ""), new Para("None", "")}));
        assertEquals(0, Atc.DeleteGroup("Grp"));
        assertEquals(0, Atc.DeleteNode("AcNo"));
        assertEquals(1, Atc.DeleteNode("AcNo"));
        // Only OldAcNo is left, showing DeleteGroup also removed the Grp record.
        assertEquals("<ROOT><OldAcNo>001</OldAcNo></ROOT>", Etf.getRoot().asXML());
        assertEquals(0, Atc.DumpEtf());
    }

    @Test
    void errorLeavesFieldsAloneOnEmptyCode() {
        Atc.setValue("RspCod", "000000");
        // An empty code gives -1 and leaves RspCod and MsgType untouched; a real code writes
        // RspCod, MsgType E and RspMsg in that order.
        assertEquals(-1, Atc.error("", "余额不足"));
        assertEquals("000000", Etf.getChildValue("RspCod"));
        assertNull(Etf.getChildValue("MsgType"));
        assertEquals(0, Atc.error("E001", "余额不足"));
        assertEquals("<ROOT><RspCod>E001</RspCod><MsgType>E</MsgType><RspMsg>余额不足</RspMsg></ROOT>", Etf.getRoot().asXML());
    }

    @Test
    void localFiles() throws IOException {
        String a = dir.resolve("a").toString(), b = dir.resolve("b").toString();
        Files.writeString(Path.of(a), "ab");
        assertEquals(0, Atc.CopyFile(a, b));
        // A second copy onto an existing target still returns 0 and overwrites it, so b holds "ab"
        // before CatFile appends to make "abab".
        assertEquals(0, Atc.CopyFile(a, b));
        assertEquals(0, Atc.CatFile(a, b));
        assertEquals("abab", Files.readString(Path.of(b)));
        assertEquals(0, Atc.IsValidFile(b));
        assertEquals(0, Atc.DeleteFile(b));
        assertEquals(1, Atc.IsExistFile(b));
        assertEquals(1, Atc.DeleteFile(b));
        // CatFile onto a missing target creates it.
        assertEquals(0, Atc.CatFile(a, b));
        assertEquals("ab", Files.readString(Path.of(b)));
        Files.writeString(Path.of(a), "");
        assertEquals(0, Atc.IsExistFile(a));
        // An empty file exists but is not valid, and a directory is not valid either.
        assertEquals(1, Atc.IsValidFile(a));
        assertEquals(1, Atc.IsValidFile(dir.toString()));
    }

    @Test
    void recordFileWrittenThenRead() {
        String f = dir.resolve("rec").toString();
        assertEquals(0, Atc.OpenFile(f, "w", "out"));
        // Records are written as name=value fields taken from every Para after the obj one, which
        // names the open file.
        assertEquals(0, Atc.WriteFile(new Para[] {new Para("obj", "out"), new Para("AcNo", "001"), new Para("Amt", "5")}));
        assertEquals(0, Atc.WriteFile(new Para[] {new Para("obj", "out"), new Para("AcNo", "0123456789")}));
        assertEquals(0, Atc.CloseFile("out"));
        assertEquals(1, Atc.CloseFile("out"));
        assertEquals(0, Atc.OpenFile(f, "a", "out"));
        assertEquals(0, Atc.WriteFile(new Para[] {new Para("obj", "out"), new Para("AcNo", "002")}));
        assertEquals(0, Atc.CloseFile("out"));
        assertEquals(0, Atc.OpenFile(f, "r", "in"));
        // The line AcNo=0123456789 is 15 characters, over the limit 14, so the next call returns
        // -1 yet still consumes that line and leaves AcNo at 001.
        assertEquals(0, Atc.GetFileLineAndParse("in", "14"));
        assertEquals("001", Etf.getChildValue("AcNo"));
        assertEquals("5", Etf.getChildValue("Amt"));
        assertEquals(-1, Atc.GetFileLineAndParse("in", "14"));
        assertEquals("001", Etf.getChildValue("AcNo"));
        // ReadFile now takes the first 5 characters of the third line AcNo=002, and GetFileLine
        // returns the remaining 002.
        assertEquals(0, Atc.ReadFile("Head", "in", "5"));
        assertEquals("AcNo=", Etf.getChildValue("Head"));
        assertEquals(0, Atc.GetFileLine("Rest", "in"));
        assertEquals("002", Etf.getChildValue("Rest"));
        // At end of file all three readers return 1.
        assertEquals(1, Atc.GetFileLineAndParse("in", "14"));
        assertEquals(1, Atc.GetFileLine("Rest", "in"));
        assertEquals(1, Atc.ReadFile("Head", "in", "5"));
        assertEquals(0, Atc.CloseFile("in"));
        assertEquals(-1, Atc.OpenFile(f, "x", "bad"));
        // "bad" never opened because mode x was rejected, so reading it is an error rather than
        // end of file.
        assertEquals(-1, Atc.GetFileLine("Rest", "bad"));
    }

    @Test
    void directoryAndXml() throws IOException {
        Files.createFile(dir.resolve("b.txt"));
        Files.writeString(dir.resolve("a.xml"), "<cfg><host name='a' ip='1'/><sub><host name='b' ip='2'/></sub></cfg>");
        // The test expects the names joined with the separator as a.xml,b.txt; an empty directory
        // gives 1 and a missing one -1.
        assertEquals(0, Atc.GetFileFromDir(dir.toString(), "Files", ","));
        assertEquals("a.xml,b.txt", Etf.getChildValue("Files"));
        assertEquals(1, Atc.GetFileFromDir(Files.createDirectory(dir.resolve("empty")).toString(), "Files", ","));
        assertEquals(-1, Atc.GetFileFromDir(dir.resolve("none").toString(), "Files", ","));

        // ReadXmlConfig resolves a.xml against resource.dir and finds the host named b although it
        // is nested under sub, storing its ip attribute 2 under the node ip.
        System.setProperty("resource.dir", dir.toString());
        assertEquals(0, Atc.ReadXmlConfig("a.xml", "b", "host", "ip"));
        assertEquals("2", Etf.getChildValue("ip"));
        assertEquals(1, Atc.ReadXmlConfig("a.xml", "c", "host", "ip"));

        // The text at the path is stored under the last step's name; an empty element gives 1 and
        // unparsable XML -1.
        assertEquals(0, Atc.GetXmlNodeValue("/Msg/Head/TxnCod", "<Msg><Head><TxnCod>DP01</TxnCod></Head></Msg>"));
        assertEquals("DP01", Etf.getChildValue("TxnCod"));
        assertEquals(1, Atc.GetXmlNodeValue("/Msg/Body", "<Msg/>"));
        assertEquals(-1, Atc.GetXmlNodeValue("/Msg", "<Msg>"));
    }

    @Test
    void ftpPutThenGet() throws IOException {
        FakeFtpServer server = new FakeFtpServer();
        // Port 0 again; the bound port is only known after start, so it is read afterwards.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("atc", "pw", "/"));
        server.setFileSystem(new UnixFakeFileSystem());
        server.getFileSystem().add(new DirectoryEntry("/up"));
        server.start();
        try {
            String port = String.valueOf(server.getServerControlPort());
            // The CR LF pair and the 0 and 255 bytes would be altered by a text-mode transfer, so
            // byte-for-byte equality shows a binary round trip.
            Files.write(dir.resolve("out.bin"), new byte[] {0, 1, (byte) 255, '\r', '\n', 'x'});
            assertEquals(0, Atc.FtpPut("127.0.0.1", "atc", "pw", "/up", "f.bin", dir.toString(), "out.bin", port));
            assertEquals(0, Atc.FtpGet("127.0.0.1", "atc", "pw", "/up", "f.bin", dir.toString(), "in.bin", port));
            assertArrayEquals(Files.readAllBytes(dir.resolve("out.bin")), Files.readAllBytes(dir.resolve("in.bin")));
            // A wrong password and a missing remote file both give -1.
            assertEquals(-1, Atc.FtpGet("127.0.0.1", "atc", "wrong", "/up", "f.bin", dir.toString(), "in.bin", port));
            assertEquals(-1, Atc.FtpGet("127.0.0.1", "atc", "pw", "/up", "none.bin", dir.toString(), "in.bin", port));
        } finally {
            server.stop();
        }
    }

    @Test
    void locks() throws Exception {
        assertEquals(0, Atc.Lock("acct", "1", "0"));
        // A second thread cannot take the held lock, and neither can the holding thread through
        // Trylock, so the lock is not reentrant.
        assertEquals(1, CompletableFuture.supplyAsync(() -> Atc.Lock("acct", "1", "0")).get());
        Atc atc = new Atc();
        assertEquals(1, atc.Trylock("acct"));
        assertEquals(0, Atc.Unlock("acct"));
        assertEquals(1, Atc.Unlock("acct"));
        assertEquals(0, atc.Trylock("acct"));
        assertEquals(0, Atc.Unlock("acct"));

        // The third argument 1 lets this lock lapse: a retry with second argument 0 fails at once,
        // while one with 5 succeeds.
        assertEquals(0, Atc.Lock("auto", "0", "1"));
        assertEquals(1, Atc.Lock("auto", "0", "0"));
        assertEquals(0, Atc.Lock("auto", "5", "0"));
        assertEquals(0, Atc.Unlock("auto"));
        assertEquals(-1, Atc.Lock("bad", "x", "0"));
    }

    @Test
    void transactionCalls() {
        Atc.setValue("Caller", "1");
        // The callee runs against the same ETF, so Caller 1 is visible as Callee 1; an unknown
        // method name gives -1.
        assertEquals(0, Atc.CallTrans("test", "callee"));
        assertEquals("1", Etf.getChildValue("Callee"));
        assertEquals(-1, Atc.CallTrans("test", "none"));

        Atc.setValue("Caller", "2");
        assertEquals(0, Atc.callService("test", "callee", "5"));
        assertEquals("2", Etf.getChildValue("Callee"));
        assertEquals(-1, Atc.callService("test", "slow", "1"));
        assertEquals("2", Etf.getChildValue("Callee"));
    }

    @Test
    void channelCalls() {
        // Without LogNo the server answers 999999, which CallThirds copies into the ETF and
        // reports as 1, while CallThirdOther still returns 0.
        assertEquals(1, Atc.CallThirds("pay", "third", "third"));
        assertEquals("999999", Etf.getChildValue("RspCod"));
        assertEquals(0, Atc.CallThirdOther("pay", "third", "third"));
        assertEquals(1, Atc.CallHostAcc("acc", "core", "host"));
        assertEquals("F", Etf.getChildValue("HstSts"));
        assertEquals(0, Atc.CheckLocalAuth("auth", "core", "auth"));
        // After an auth reason is added, CheckLocalAuth returns 1 until LogNo is set below.
        assertEquals(0, Atc.AddAuthReason("A01", "大额", "20261217"));
        assertEquals(1, Atc.CheckLocalAuth("auth", "core", "auth"));

        // With LogNo present the server answers 000000 and echoes the request path, showing
        // CallHostAcc posts to /core/acc built from its second and first arguments.
        Atc.setValue("LogNo", "000000000001");
        assertEquals(0, Atc.CallThirds("pay", "third", "third"));
        assertEquals(0, Atc.CallHostAcc("acc", "core", "host"));
        assertEquals("S", Etf.getChildValue("HstSts"));
        assertEquals("/core/acc 交易成功", Etf.getChildValue("RspMsg"));
        assertEquals(0, Atc.CheckLocalAuth("auth", "core", "auth"));
        assertEquals(-1, Atc.CallThirds("pay", "third", "nowhere"));
    }
}
