/*
 * Exposes atomic functions as static methods that return an int code, so a script engine can call
 * them by name. Nearly every method logs its arguments, hands them to an implementation class,
 * logs the code it gets back and returns that code unchanged. A caught exception becomes -1, which
 * looks the same as a delegate that returns -1 itself. Most methods catch Exception, but some
 * catch only SQLException, TimeoutException or DocumentException, so unchecked exceptions escape
 * those. Shared objects (AppEngine, ResourceLocator, Dialect) are fetched from Context on every
 * call and passed down, and only error writes ETF fields directly.
 */
package mirevel.atc;

import java.sql.SQLException;
import java.util.concurrent.TimeoutException;

import org.dom4j.DocumentException;

import mirevel.app.atc.CallTrans;
import mirevel.context.Context;
import mirevel.db.DBUtil;
import mirevel.db.dialect.Dialect;
import mirevel.engine.AppEngine;
import mirevel.engine.CallService;
import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;
import mirevel.engine.tags.action.Para;
import mirevel.util.ResourceLocator;
import mirevel.web.atc.TdPagingQuery;

/**
 * 原子函数入口：记录参数与返回值后调用具体实现，出现异常时返回-1
 */
public class Atc {
    /**
     * 交易间调用-级联调用
     * @param app 目标交易名
     * @param service 服务码
     */
    public static int callService(String app, String service, String TimOut) {
        // Only TimeoutException is caught here, so a runtime exception thrown by
        // CallService.callService reaches the caller instead of becoming -1. TimOut is passed on
        // as the raw string, and any parsing of it happens inside CallService.
        try {
            Log.info("执行 Do func=[callService]  app=[%s];service=[%s];TimOut=[%s]",app, service, TimOut);
            // The cascaded service's own code is returned as is, so callers can tell its codes
            // apart from this wrapper's -1 only when the service never uses -1 itself.
            int ret = CallService.callService(app, service, TimOut);
            Log.info("执行callService 返回 :%s", ret);
            return ret;
        } catch (TimeoutException e) {
            Log.error(e, "执行CallService原子函数失败");
            return -1;
        }
    }

    /**
     * 第三方调用
     */
    public static int CallThirdOther(String code, String app, String channel ) {
        try {
            // The AppEngine lookup runs before the entry log line, so if the lookup throws, the
            // method returns -1 without logging its arguments first.
            AppEngine appEngine = Context.getInstance(AppEngine.class);

            Log.info("执行 Do func=[CallThirdOther]  code=[%s];app=[%s];channel=[%s]", code, app, channel);
            int ret = CallThird.CallThirdOther(code, app, channel, appEngine);
            Log.info("执行 CallThirdOther 返回:[%s]", ret);
            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CallThirdOther原子函数失败");
            return -1;
        }
    }

    /**
     * 第三方调用
     */
    public static int CallThirds(String code, String app, String channel) {
        try {
            // The lookup comes before logging here too, and the engine is passed on unchanged to
            // CallThird.CallThirds.
            AppEngine appEngine = Context.getInstance(AppEngine.class);
            Log.info("执行 Do func=[CallThirds]  code=[%s];app=[%s];channel=[%s]",code, app, channel);
            int ret = CallThird.CallThirds(code, app, channel, appEngine);
            Log.info("执行 CallThirds 返回 :[%s]", ret);
            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CallThirds原子函数失败");
            return -1;
        }
    }

    /**
     * 联动交易调用
     */
    public static int CallTrans(String appName, String code ) {
        try {
            Log.info("执行 Do func=[CallTrans]  appName=[%s];code=[%s]",appName,code);
            // No variable is named CallTrans, so the qualifier resolves to the imported class
            // mirevel.app.atc.CallTrans. This call therefore delegates to that class and does not
            // recurse into this method.
            int ret = CallTrans.CallTrans(appName, code);
            Log.info("执行 CallTrans 返回 :[%s]", ret);
            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CallTrans原子函数失败");
            return -1;
        }
    }

    /**
     * Each Para is logged with its index before the delegate runs. A null array fails at
     * para.length and returns -1 without calling TdETFAtc. An empty array logs no entries and
     * still reaches TdETFAtc.IsExistNode.
     */
    public static int IsExistNode(Para []para){
        try {
            Log.info("执行 Do func=[IsExistNode]");
            for(int i=0;i<para.length;i++){
                Log.info("paras[%s]=[%s]", i, para[i]);
            }

            int ret = TdETFAtc.IsExistNode(para);
            Log.info("IsExistNode 返回:%s", ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行IsExistNode原子函数失败");
            return -1;
        }
    }

    /**
     * The source and destination names go to TdETFAtc.getValue exactly as received. This wrapper
     * checks neither of them for null or empty.
     */
    public static int getValue(String SourName,String DestName){
        try {
            Log.info("执行 Do func=[getValue] SourName=[%s];DestName=[%s]",SourName,DestName);


            int ret = TdETFAtc.getValue(SourName, DestName);
            Log.info("getValue 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行getValue原子函数失败");
            return -1;
        }
    }

    /**
     * The value always arrives as a string, and any conversion for the target field is left to
     * TdETFAtc.setValue.
     */
    public static int setValue(String FldNam,String value ){
        try {
            Log.info("执行 Do func=[setValue] FldNam=[%s];value=[%s]",FldNam,value);


            int ret = TdETFAtc.setValue(FldNam,value);
            Log.info("setValue 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行setValue原子函数失败");
            return -1;
        }
    }

    /**
     * Takes no arguments, so the entry log line carries only the function name. The return code
     * comes wholly from TdETFAtc.DumpEtf.
     */
    public static int DumpEtf( ){
        try {
            Log.info("执行 Do func=[DumpEtf]");

            int ret = TdETFAtc.DumpEtf();
            Log.info("DumpEtf 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行DumpEtf原子函数失败");
            return -1;
        }
    }

    /**
     * Marks the response as an error by writing three ETF children. An empty code or msg returns
     * -1 before anything is written. A null code or msg throws in equals, which the handler turns
     * into -1, again with nothing written. For example, code "9999" with msg "" returns -1 and
     * leaves any earlier MsgType and RspCod as they were.
     */
    public static int error(String code,String msg){
        try {
            Log.info("执行 Do func=[error] code=[%s];msg=[%s]",code,msg);

            if(code.equals("") || msg.equals("")){
                Log.info("error 返回：-1");
                return -1;
            }

            // MsgType is written first. If a later setChildValue throws, MsgType already holds "E"
            // while the method returns -1, so the three fields are not updated as a unit.
            Etf.setChildValue("MsgType", "E");
            Etf.setChildValue("RspCod", code);
            Etf.setChildValue("RspMsg", msg);
            Log.info("error 返回：0");

            return 0;
        } catch (Exception e) {
            Log.error(e, "执行error失败");
            return -1;
        }
    }


    /**
     * Both paths go to TdFile.CatFile unchecked. The wrapper adds only the log lines and the
     * conversion of exceptions to -1.
     */
    public static int CatFile(String SrcFil,String ObjFil){
        try {
            Log.info("执行Do func=[CatFile] SrcFil=[%s];ObjFil=[%s]",SrcFil,ObjFil);

            int ret = TdFile.CatFile(SrcFil,ObjFil);
            Log.info("CatFile 返回:%s", ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CatFile原子函数失败");
            return -1;
        }
    }

    /**
     * The argument order (source, then target) matches CatFile and is kept when passed to
     * TdFile.CopyFile.
     */
    public static int CopyFile(String SrcFil,String ObjFil){
        try {
            Log.info("执行Do func=[CopyFile] SrcFil=[%s];ObjFil=[%s]",SrcFil,ObjFil);
            int ret = TdFile.CopyFile(SrcFil,ObjFil);
            Log.info("CopyFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CopyFile原子函数失败");
            return -1;
        }
    }

    /**
     * The file name is logged before the delete, so a failing delete still leaves its target in
     * the log.
     */
    public static int DeleteFile(String FilNam){
        try {
            Log.info("执行Do func=[DeleteFile] FilNam=[%s]",FilNam);
            int ret = TdFile.DeleteFile(FilNam);

            Log.info("DeleteFile 返回：%s",ret);
            return ret;
        } catch (Exception e) {
            Log.error(e, "执行DeleteFile原子函数失败");
            return -1;
        }
    }

    /**
     * The code from TdFile.IsExistFile is returned unchanged, so any meaning of 0 or non-zero is
     * defined there.
     */
    public static int IsExistFile(String FilNam){
        try {
            Log.info("执行Do func=[IsExistFile] FilNam=[%s]", FilNam);

            int ret = TdFile.IsExistFile(FilNam);

            Log.info("IsExistFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行IsExistFile原子函数失败");
            return -1;
        }
    }

    /**
     * Behaves like IsExistFile but delegates to TdFile.IsValidFile. An exception yields -1 here as
     * well.
     */
    public static int IsValidFile(String FilNam){
        try {
            Log.info("执行Do func=[IsValidFile] FilNam=[%s]", FilNam);

            int ret = TdFile.IsValidFile(FilNam);

            Log.info("IsValidFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行IsValidFile原子函数失败");
            return -1;
        }
    }

    /**
     * Uses the same per-index logging loop as IsExistNode. A null array gives -1 before
     * TdFile.WriteFile is called.
     */
    public static int WriteFile(Para []args){
        try {
            Log.info("执行 Do func=[WriteFile]");
            for(int i=0;i<args.length;i++){
                Log.info("args[%s]=[%s]", i, args[i]);
            }

            int ret = TdFile.WriteFile(args);
            Log.info("WriteFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行WriteFile原子函数失败");
            return -1;
        }
    }

    /**
     * All three strings, including Mode, are passed to TdFile.OpenFile without checks, and this
     * wrapper adds no validation of the mode.
     */
    public static int OpenFile(String FileName,String Mode, String  objectName){
        try {
            Log.info("执行Do func=[OpenFile] FileName=[%s];Mode=[%s];objectName=[%s]",FileName,Mode,objectName);

            int ret = TdFile.OpenFile(FileName,Mode,objectName);
            Log.info("OpenFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行OpenFile原子函数失败");
            return -1;
        }
    }

    /**
     * ReadLen stays a string here, and its conversion to a length is done inside TdFile.ReadFile.
     */
    public static int ReadFile(String FieldName,String ObjectName,String ReadLen){
        try {
            Log.info("执行Do func=[ReadFile] FieldName=[%s];ObjectName=[%s];ReadLen=[%s]",FieldName,ObjectName,ReadLen);

            int ret = TdFile.ReadFile(FieldName,ObjectName,ReadLen);
            Log.info("ReadFile 返回：%s",ret);


            return ret;
        } catch (Exception e) {
            Log.error(e, "执行ReadFile原子函数失败");
            return -1;
        }
    }

    /**
     * Takes the same field name and object name pair as ReadFile, but with no length argument.
     */
    public static int GetFileLine(String FieldName,String ObjectName){
        try {
            Log.info("执行Do func=[GetFileLine] FieldName=[%s];ObjectName=[%s]",FieldName,ObjectName);

            int ret = TdFile.GetFileLine(FieldName,ObjectName);
            Log.info("GetFileLine 返回：%s",ret);


            return ret;
        } catch (Exception e) {
            Log.error(e, "执行GetFileLine原子函数失败");
            return -1;
        }
    }

    /**
     * Callers give no field name here. TdFile.GetFileLineAndParse gets a constant empty string in
     * that first slot, followed by ObjectName and MaxLen.
     */
    public static int GetFileLineAndParse(String ObjectName,String MaxLen){
        try {
            Log.info("执行Do func=[GetFileLineAndParse] ObjectName=[%s];MaxLen=[%s]",ObjectName,MaxLen);

            int ret = TdFile.GetFileLineAndParse("",ObjectName,MaxLen);
            Log.info("GetFileLineAndParse 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行GetFileLineAndParse原子函数失败");
            return -1;
        }
    }

    /**
     * The object name is logged and then passed to TdFile.CloseFile. Its return code goes back
     * unchanged.
     */
    public static int CloseFile(String ObjectName){
        try {
            Log.info("执行Do func=[CloseFile] ObjectName=[%s]",ObjectName);

            int ret = TdFile.CloseFile(ObjectName);
            Log.info("CloseFile 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CloseFile原子函数失败");
            return -1;
        }
    }

    /**
     * The ResourceLocator is fetched after the entry log line. If the lookup fails, the arguments
     * are logged and -1 is returned without reading any XML.
     */
    public static int ReadXmlConfig(String FilNam,String name,String NodeName,String AttrName){
        try {
            Log.info("执行Do func=[ReadXmlConfig] FilNam=[%s];name=[%s];NodeName=[%s];AttrName=[%s]",FilNam,name,NodeName,AttrName);

            ResourceLocator resourceLocator = Context.getInstance(ResourceLocator.class);


            int ret = TdFile.ReadXmlConfig(FilNam,name,NodeName,AttrName,resourceLocator);
            Log.info("ReadXmlConfig 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行ReadXmlConfig原子函数失败");
            return -1;
        }
    }

    /**
     * Directory, target field and separator go to TdFile.GetFileFromDir verbatim. The separator is
     * not checked for being empty.
     */
    public static int GetFileFromDir(String Directory,String FieldName,String Separator){
        try {
            Log.info("执行Do func=[GetFileFromDir] Directory=[%s];FieldName=[%s];Separator=[%s]",Directory,FieldName,Separator);
            int ret = TdFile.GetFileFromDir(Directory,FieldName,Separator);
            Log.info("GetFileFromDir 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行GetFileFromDir原子函数失败");
            return -1;
        }
    }

    /**
     * The port is passed to TdFile.FtpPut but is not part of the log line. The password is
     * replaced by a literal mask in the log only, and the real value is still passed on.
     */
    public static int FtpPut(String IpAdr,String UsrNam,String UsrPwd,String ObjDir,String ObjFil,String LclDir,
                             String LclFil,String port){
        try {
            // 密码不写入日志
            Log.info("执行Do func=[FtpPut] IpAdr=[%s];UsrNam=[%s];UsrPwd=[%s];ObjDir=[%s];ObjFil=[%s];LclDir=[%s];LclFil=[%s]",IpAdr,UsrNam,"******",ObjDir,ObjFil,LclDir,LclFil);
            int ret = TdFile.FtpPut(IpAdr,UsrNam,UsrPwd,ObjDir,ObjFil,LclDir,LclFil,port);
            Log.info("FtpPut 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行FtpPut原子函数失败");
            return -1;
        }
    }

    /**
     * Takes the same parameter order as FtpPut and masks the password the same way. As there, the
     * port is forwarded but not logged.
     */
    public static int FtpGet(String IpAdr,String UsrNam,String UsrPwd,String ObjDir,String ObjFil,String LclDir,
                             String LclFil,String port){
        try {
            // 密码不写入日志
            Log.info("执行Do func=[FtpGet] IpAdr=[%s];UsrNam=[%s];UsrPwd=[%s];objDir=[%s];ObjFil=[%s];LclDir=[%s];LclFil=[%s]",IpAdr,UsrNam,"******",ObjDir,ObjFil,LclDir,LclFil);
            int ret = TdFile.FtpGet(IpAdr, UsrNam, UsrPwd, ObjDir, ObjFil, LclDir, LclFil,port);

            Log.info("FtpGet 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行FtpGet原子函数失败");
            return -1;
        }
    }

    /**
     * Here the log line comes before the AppEngine lookup, unlike CallThirdOther. So the arguments
     * are logged even when the lookup throws and -1 is returned.
     */
    public static int CallHostAcc(String code,String app , String channel){
        try {
            Log.info("执行Do func=[CallHostAcc] code=[%s];app=[%s];channel=[%s]",code,app,channel);

            AppEngine appEngine = Context.getInstance(AppEngine.class);
            int ret = CallHost.CallHostAcc(code,app,channel,appEngine);
            Log.info("CallHostAcc 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CallHostAcc原子函数失败");
            return -1;
        }
    }

    /**
     * Logs first and then fetches AppEngine, the same order as CallHostAcc. The engine is passed
     * to TdAuthAtc.CheckLocalAuth.
     */
    public static int CheckLocalAuth(String code , String app , String channel){
        try {
            Log.info("执行Do func=[CheckLocalAuth] code=[%s];app=[%s];channel=[%s]",code,app,channel);
            AppEngine appEngine = Context.getInstance(AppEngine.class);
            int ret = TdAuthAtc.CheckLocalAuth(code,app,channel,appEngine);
            Log.info("CheckLocalAuth 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行CheckLocalAuth原子函数失败");
            return -1;
        }
    }

    /**
     * The three auth values are passed as strings to TdAuthAtc.AddAuthReason, and this wrapper
     * reads no ETF fields of its own.
     */
    public static int AddAuthReason(String AthCod,String AthMsg,String AthDat){
        try {
            Log.info("执行Do func=[AddAuthReason] AthCod=[%s],AthMsg=[%s];AthDat=[%s]",AthCod,AthMsg,AthDat);

            int ret = TdAuthAtc.AddAuthReason(AthCod,AthMsg,AthDat);
            Log.info("AddAuthReason 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行AddAuthReason原子函数失败");
            return -1;
        }
    }

    /**
     * The database name and the full SQL text are written to the log and then passed verbatim to
     * TdDBAtc.ExecSql.
     */
    public static int ExecSql(String db , String sqlcmd){
        try {
            DBUtil dbu =  Context.getInstance(DBUtil.class);
            if(dbu==null)
            {
                System.out.println("dbUtil is not exist!");
            }
            Log.info("执行Do func=[ExecSql] db=[%s];sqlcmd=[%s]",db,sqlcmd);

            int ret = TdDBAtc.ExecSql(db,sqlcmd);
            Log.info("ExecSql 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行ExecSql原子函数失败");
            return -1;
        }
    }

    /**
     * Table, group, ignore flag and field list are forwarded in the same order, and the wrapper
     * parses none of them.
     */
    public static int InsertRecord( String TblNam , String  GrpNam , String  Ignore  , String  FldLst ){
        try {
            Log.info("执行Do func=[InsertRecord] TblNam=[%s];GrpNam=[%s];Ignore=[%s];FldLst=[%s]",TblNam,GrpNam,Ignore,FldLst);

            int ret = TdDBAtc.InsertRecord( TblNam , GrpNam , Ignore  , FldLst );
            Log.info("InsertRecord 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行InsertRecord原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, so an unchecked exception from TdDBAtc.ReadRecord escapes
     * instead of returning -1.
     */
    public static int ReadRecord(String sql){
        try {
            Log.info("执行Do func=[ReadRecord] sql=[%s]",sql);
            int ret = TdDBAtc.ReadRecord(sql);
            Log.info("ReadRecord 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行ReadRecord原子函数失败");
            return -1;
        }
    }

    /**
     * RecNum stays a string and is passed with the SQL and record name to TdDBAtc.QueryInGroup.
     */
    public static int QueryInGroup(String SqlCmd , String RecordName , String RecNum){
        try {
            Log.info("执行 Do func=[QueryInGroup] SqlCmd=[%s];RecordName=[%s];RecNum=[%s]",SqlCmd,RecordName,RecNum);

            int ret = TdDBAtc.QueryInGroup(SqlCmd,RecordName,RecNum);
            Log.info("QueryInGroup 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行QueryInGroup原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, so a runtime failure during rollback reaches the caller rather
     * than producing -1.
     */
    public static int rollBackWork(String db){
        try {
            Log.info("执行Do func=[rollBackWork] db=[%s]",db);

            int ret = TdDBAtc.rollBackWork(db);
            Log.info("rollBackWork 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行rollBackWork原子函数失败");
            return -1;
        }
    }

    /**
     * Both the timeout and the auto-unlock flag are strings, and TdLock.Lock interprets them.
     */
    public static int Lock(String RecKey,String TimOut,String AutoUnlock){
        try {
            Log.info("执行Do func=[Lock] RecKey=[%s];TimeOut=[%s];AutoUnlock=[%s]",RecKey,TimOut,AutoUnlock );

            int ret =  TdLock.Lock(RecKey,TimOut,AutoUnlock);
            Log.info("Lock 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行Lock原子函数失败");
            return -1;
        }
    }

    /**
     * Takes only the record key, which is passed to TdLock.Unlock. An exception from that call
     * returns -1.
     */
    public static int Unlock(String recKey){
        try {
            Log.info("执行Do func=[Unlock] recKey=[%s]",recKey);

            int ret = TdLock.Unlock(recKey);
            Log.info("Unlock 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行Unlock原子函数失败");
            return -1;
        }
    }

    /**
     * Unlike every other function here, this method is not static, so it can only be called
     * through an Atc instance. It delegates to TdLock.tryLock.
     */
    public int Trylock(String recKey){
        try {
            Log.info("执行Do func=[Trylock] recKey=[%s]",recKey);

            int ret = TdLock.tryLock(recKey);
            Log.info("Trylock 返回：%s",ret);
            return ret;
        } catch (Exception e) {
            Log.error(e, "执行Trylock原子函数失败");
            return -1;
        }
    }

    /**
     * The page size arrives as the string RecNumPerPage and is passed unchanged to
     * TdMultiQuery.MultiQuery.
     */
    public static int MultiQuery(String SqlCmd,String RecKey,String RecNumPerPage){
        try {
            Log.info("执行Do func=[MultiQuery] SqlCmd=[%s];RecKey=[%s];RecNumPerPage=[%s]",SqlCmd,RecKey,RecNumPerPage);
            int ret = TdMultiQuery.MultiQuery(SqlCmd,RecKey,RecNumPerPage);
            Log.info("MultiQuery 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行MultiQuery原子函数失败");
            return -1;
        }
    }

    /**
     * All seven arguments are strings, logged and forwarded in the same order. The log label
     * circleString refers to the circledString parameter.
     */
    public static int GetSeqNo(String keyNam, String KeyVal,String SeqNam,String tblName,String len,String circledString,String colName){
        try {
            Log.info("执行Do func=[GetSeqNo] keyNam=[%s];KeyVal=[%s];SeqNam=[%s];tblName=[%s];len=[%s];circleString=[%s];colName=[%s]",keyNam,KeyVal,SeqNam,tblName,len,circledString,colName);

            int ret = TdSequence.GetSeqNo(keyNam,KeyVal,SeqNam,tblName,len,circledString,colName);
            Log.info("GetSeqNo 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行GetSeqNo原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, so other exceptions from Tdatom.InitTransaction propagate.
     */
    public static int InitTransaction(){
        try {
            Log.info("执行Do func=[InitTransaction] ");
            int ret = Tdatom.InitTransaction();

            Log.info("InitTransaction 返回：%s",ret);
            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行InitTransaction原子函数失败");
            return -1;
        }
    }

    /**
     * Takes no arguments and catches only SQLException, so only SQL failures become -1.
     */
    public static int InsertJournal( ){
        try {
            Log.info("执行 Do func=[InsertJournal]");

            int ret = Tdatom.InsertJournal();
            Log.info("InsertJournal 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行InsertJournal原子函数失败");
            return -1;
        }
    }

    /**
     * Logs each Para by index before the update. A null array returns -1 through the Exception
     * handler.
     */
    public static int UpdateJournal(Para[] args){
        try {
            Log.info("执行Do func=[UpdateJournal]");

            for(int i=0;i<args.length;i++){
                Log.info("args[%s]=[%s]", i, args[i]);
            }
            int ret = Tdatom.UpdateJournal(args);
            Log.info("UpdateJournal 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行UpdateJournal原子函数失败");
            return -1;
        }
    }

    /**
     * Uses the same logging loop and null handling as UpdateJournal, but delegates to
     * Tdatom.UpdateJournalHost.
     */
    public static int UpdateJournalHost(Para[] args){
        try {
            Log.info("执行Do func=[UpdateJournalHost] ");

            for(int i=0;i<args.length;i++){
                Log.info("args[%s]=[%s]", i, args[i]);
            }

            int ret = Tdatom.UpdateJournalHost(args );
            Log.info("UpdateJournalHost 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行UpdateJournalHost原子函数失败");
            return -1;
        }
    }

    /**
     * Unlike the other Para-array wrappers, this one neither logs the entries nor catches anything
     * but SQLException. A null array therefore reaches Tdatom.GetVirtualTeller, and any unchecked
     * exception escapes.
     */
    public static int GetVirtualTeller(Para[] args){
        try {
            Log.info("执行Do func=[GetVirtualTeller] ");

            int ret = Tdatom.GetVirtualTeller(args);
            Log.info("GetVirtualTeller 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行GetVirtualTeller原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, and CndSts is passed to Tdatom.GetAppInfo as received.
     */
    public static int GetAppInfo( String CndSts){
        try {
            Log.info("执行Do func=[GetAppInfo] CndSts=[%s]",CndSts );

            int ret = Tdatom.GetAppInfo(CndSts);
            Log.info("GetAppInfo 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行GetAppInfo原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, so a runtime exception from the lookup by node number escapes.
     */
    public static int GetBranchNoByNodeNo(String NodNo){
        try {
            Log.info("执行Do func=[GetBranchNoByNodeNo] NodNo=[%s]",NodNo);

            int ret = Tdatom.GetBranchNoByNodeNo(NodNo);
            Log.info("GetBranchNoByNodeNo 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行GetBranchNoByNodeNo原子函数失败");
            return -1;
        }
    }

    /**
     * Only SQLException is caught, the same as GetBranchNoByNodeNo, with the teller id passed as
     * received.
     */
    public static int GetBranchNoByTeller(String TlrId){
        try {
            Log.info("执行Do func=[GetBranchNoByTeller] TlrId=[%s]",TlrId );

            int ret = Tdatom.GetBranchNoByTeller(TlrId);
            Log.info("GetBranchNoByTeller 返回：%s",ret);

            return ret;
        } catch (SQLException e) {
            Log.error(e, "执行GetBranchNoByTeller原子函数失败");
            return -1;
        }
    }

    /**
     * The sleep time stays a string, so Tdatom.Sleep does the parsing. Any exception, including a
     * parse failure thrown there, becomes -1.
     */
    public static int Sleep(String SleepTime){
        try {
            Log.info("执行Do func=[Sleep] SleepTime=[%s]",SleepTime);

            int ret = Tdatom.Sleep(SleepTime);
            Log.info("Sleep 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行Sleep原子函数失败");
            return -1;
        }
    }

    /**
     * The first argument to Tdatom.GetXmlNodeValue is fixed to null, and callers give only the
     * path and source. Only DocumentException is caught.
     */
    public static int GetXmlNodeValue(String txncodPath ,String source ){
        try {
            Log.info("执行Do func=[GetXmlNodeValue] txncodPath=[%s];source=[%s]",txncodPath,source );

            int ret = Tdatom.GetXmlNodeValue(null, txncodPath, source);
            Log.info("GetXmlNodeValue 返回：%s",ret);

            return ret;
        } catch (DocumentException e) {
            Log.error(e, "执行GetXmlNodeValue原子函数失败");
            return -1;
        }
    }

    /**
     * The Dialect is fetched after logging and passed with the paging strings and SQL to
     * TdPagingQuery.PagedQuery. A failed lookup returns -1 with the arguments already logged.
     */
    public static int PagedQuery(String PageNum,
                                 String NumPerPag ,
                                 String RecNumName ,
                                 String sql){
        try {
            Log.info("执行Do func=[PagedQuery] PageNum=[%s];NumPerPag=[%s];RecNumName=[%s];sql=[%s];",PageNum,NumPerPag,RecNumName,sql);

            Dialect dialect = Context.getInstance(Dialect.class);

            int ret = TdPagingQuery.PagedQuery( PageNum, NumPerPag, RecNumName, sql,dialect);
            Log.info("PagedQuery 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行PagedQuery原子函数失败");
            return -1;
        }
    }

    /**
     * The node name is not written to the entry log line, so the log shows only that a delete ran.
     */
    public static int DeleteNode(String NodeName){
        try {
            Log.info("执行 Do func=[DeleteNode]");

            int ret = TdETFAtc.DeleteNode(NodeName);
            Log.info("DeleteNode 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行DeleteNode原子函数失败");
            return -1;
        }
    }

    /**
     * The group name is likewise left out of the log line. The return code comes from
     * TdETFAtc.DeleteGroup.
     */
    public static int DeleteGroup( String GroupName ){
        try {
            Log.info("执行 Do func=[DeleteGroup]");

            int ret = TdETFAtc.DeleteGroup(GroupName);
            Log.info("DeleteGroup 返回：%s",ret);

            return ret;
        } catch (Exception e) {
            Log.error(e, "执行DeleteGroup原子函数失败");
            return -1;
        }
    }
}
