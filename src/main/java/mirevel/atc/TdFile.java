/*
 * File helpers for transactions: path operations, named handles for reading and writing lines,
 * directory listing, XML config lookups and single-file FTP transfers. OpenFile stores a reader or
 * writer under an object name in a per-thread map. The read and write methods look the handle up
 * by that name, and CloseFile closes and drops it. A handle is therefore visible only to the
 * thread that opened it, and it must be opened, used and closed in that order on that thread. The
 * usual codes are 0 for done, 1 for nothing found or end of data, and -1 for failure.
 */
package mirevel.atc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import mirevel.engine.context.Etf;
import mirevel.engine.tags.action.Para;
import mirevel.util.ResourceLocator;

/**
 * 文件原子函数：本地文件、按对象名打开的记录文件、目录、XML 配置与 FTP 收发
 */
public class TdFile {
    /**
     * Maps each object name to its open handle; a second OpenFile under the same name replaces the
     * entry.
     */
    private static final ThreadLocal<Map<String, Closeable>> files = ThreadLocal.withInitial(HashMap::new);

    public static int CatFile(String SrcFil, String ObjFil) throws IOException {
        // Appends the whole source to the target, creating the target if it is missing.
        Files.write(Path.of(ObjFil), Files.readAllBytes(Path.of(SrcFil)), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return 0;
    }

    public static int CopyFile(String SrcFil, String ObjFil) throws IOException {
        Files.copy(Path.of(SrcFil), Path.of(ObjFil), StandardCopyOption.REPLACE_EXISTING);
        return 0;
    }

    public static int DeleteFile(String FilNam) throws IOException {
        return Files.deleteIfExists(Path.of(FilNam)) ? 0 : 1;
    }

    public static int IsExistFile(String FilNam) {
        return Files.exists(Path.of(FilNam)) ? 0 : 1;
    }

    public static int IsValidFile(String FilNam) throws IOException {
        Path p = Path.of(FilNam);
        // isRegularFile is checked first, so a missing file yields 1 before size is asked; an
        // empty file also yields 1.
        return Files.isRegularFile(p) && Files.isReadable(p) && Files.size(p) > 0 ? 0 : 1;
    }

    public static int OpenFile(String FileName, String Mode, String objectName) throws IOException {
        Path p = Path.of(FileName);
        // r reads, w creates or truncates, a creates or appends; any other mode returns -1 and
        // stores nothing.
        Closeable f = switch (Mode) {
            case "r" -> Files.newBufferedReader(p);
            case "w" -> Files.newBufferedWriter(p);
            case "a" -> Files.newBufferedWriter(p, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            default -> null;
        };
        if (f == null) {
            return -1;
        }
        files.get().put(objectName, f);
        return 0;
    }

    public static int WriteFile(Para[] args) throws IOException {
        BufferedWriter w = (BufferedWriter) files.get().get(args[0].getValue());
        // args[0] holds the object name as its value, and the handle must be a writer. The
        // remaining parameters are written as name=value joined by '|', e.g. A=1|B=2.
        w.write(Arrays.stream(args, 1, args.length).map(Para::toString).collect(Collectors.joining("|")));
        w.newLine();
        return 0;
    }

    public static int ReadFile(String FieldName, String ObjectName, String ReadLen) throws IOException {
        char[] buf = new char[Integer.parseInt(ReadLen)];
        // One read call may return fewer than ReadLen characters; -1 at end of stream gives 1.
        int n = reader(ObjectName).read(buf);
        if (n < 0) {
            return 1;
        }
        Etf.setChildValue(FieldName, new String(buf, 0, n));
        return 0;
    }

    public static int GetFileLine(String FieldName, String ObjectName) throws IOException {
        String line = reader(ObjectName).readLine();
        if (line == null) {
            return 1;
        }
        Etf.setChildValue(FieldName, line);
        return 0;
    }

    public static int GetFileLineAndParse(String FieldName, String ObjectName, String MaxLen) throws IOException {
        String line = reader(ObjectName).readLine();
        if (line == null) {
            return 1;
        }
        if (line.length() > Integer.parseInt(MaxLen)) {
            return -1;
        }
        // Each piece is split at its first '=' only, so the line 'A=1|B=x=y|C' sets A to 1 and B
        // to x=y, and skips C.
        for (String pair : line.split("\\|")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                Etf.setChildValue(kv[0], kv[1]);
            }
        }
        if (!FieldName.isEmpty()) {
            Etf.setChildValue(FieldName, line);
        }
        return 0;
    }

    public static int CloseFile(String ObjectName) throws IOException {
        Closeable f = files.get().remove(ObjectName);
        if (f == null) {
            return 1;
        }
        f.close();
        return 0;
    }

    public static int GetFileFromDir(String Directory, String FieldName, String Separator) {
        String[] names = Path.of(Directory).toFile().list();
        if (names.length == 0) {
            return 1;
        }
        // Names are sorted before joining, so b.txt and a.txt with ',' give 'a.txt,b.txt';
        // subdirectories are listed as well.
        Arrays.sort(names);
        Etf.setChildValue(FieldName, String.join(Separator, names));
        return 0;
    }

    public static int ReadXmlConfig(String FilNam, String name, String NodeName, String AttrName, ResourceLocator resourceLocator)
            throws DocumentException {
        // The file is parsed on every call and every NodeName element at any depth is scanned; the
        // first whose name attribute matches copies attribute AttrName into the ETF field of that
        // name.
        for (Node n : SAXReader.createDefault().read(resourceLocator.getFile(FilNam)).selectNodes("//" + NodeName)) {
            Element e = (Element) n;
            if (name.equals(e.attributeValue("name"))) {
                Etf.setChildValue(AttrName, e.attributeValue(AttrName));
                return 0;
            }
        }
        return 1;
    }

    public static int FtpPut(String IpAdr, String UsrNam, String UsrPwd, String ObjDir, String ObjFil, String LclDir,
                             String LclFil, String port) throws IOException {
        return ftp(IpAdr, UsrNam, UsrPwd, ObjDir, port, c -> {
            try (InputStream in = Files.newInputStream(Path.of(LclDir, LclFil))) {
                return c.storeFile(ObjFil, in);
            }
        });
    }

    public static int FtpGet(String IpAdr, String UsrNam, String UsrPwd, String ObjDir, String ObjFil, String LclDir,
                             String LclFil, String port) throws IOException {
        return ftp(IpAdr, UsrNam, UsrPwd, ObjDir, port, c -> {
            try (OutputStream out = Files.newOutputStream(Path.of(LclDir, LclFil))) {
                return c.retrieveFile(ObjFil, out);
            }
        });
    }

    private interface Transfer {
        boolean run(FTPClient c) throws IOException;
    }

    private static int ftp(String IpAdr, String UsrNam, String UsrPwd, String ObjDir, String port, Transfer transfer)
            throws IOException {
        // Order is connect, login, passive mode, binary type, then the directory change before the
        // transfer. A refused login, a failed directory change or a failed transfer each give -1,
        // while connection errors propagate as IOException.
        FTPClient c = new FTPClient();
        try {
            c.connect(IpAdr, Integer.parseInt(port));
            if (!c.login(UsrNam, UsrPwd)) {
                return -1;
            }
            c.enterLocalPassiveMode();
            c.setFileType(FTP.BINARY_FILE_TYPE);
            return c.changeWorkingDirectory(ObjDir) && transfer.run(c) ? 0 : -1;
        } finally {
            // Runs on every outcome, including exceptions, whenever a connection was made.
            if (c.isConnected()) {
                c.disconnect();
            }
        }
    }

    private static BufferedReader reader(String ObjectName) {
        return (BufferedReader) files.get().get(ObjectName);
    }
}
