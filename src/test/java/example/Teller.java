/*
 * Registers itself as application teller, fills the ETF with the transaction's inputs, runs
 * deposit through AppEngine.execute, then prints the resulting tree and return code.
 */
package example;

import mirevel.atc.Atc;
import mirevel.context.Context;
import mirevel.engine.AppEngine;
import mirevel.engine.context.Etf;
import mirevel.engine.tags.action.Para;

/**
 * 示例：柜员存款交易的主机部分，登记应用后经 AppEngine.execute 运行 deposit 并打印结果
 */
public class Teller {
    public static void main(String[] args) throws Exception {
        System.setProperty("app.teller", Teller.class.getName());
        Atc.setValue("TxnCod", "DP01");
        Atc.setValue("TlrId", "T001");
        Atc.setValue("BrNo", "0101");
        Atc.setValue("AcNo", "6222000011112222");
        Atc.setValue("TxnAmt", "100.00");
        int ret = Context.getInstance(AppEngine.class).execute("teller", "deposit");
        System.out.println(Etf.getRoot().asXML());
        System.out.println("deposit 返回 " + ret);
    }

    public static int deposit() {
        // The journal row is written before the host call; afterwards its TxnSts is set to S when
        // the host call returned 0, otherwise F.
        if (Atc.InitTransaction() != 0 || Atc.InsertJournal() != 0) {
            return -1;
        }
        int ret = Atc.CallHostAcc("deposit", "teller", "host");
        Atc.UpdateJournalHost(new Para[] {new Para("TxnSts", ret == 0 ? "S" : "F")});
        Atc.DumpEtf();
        return ret;
    }
}
