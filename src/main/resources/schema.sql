create table if not exists journal (
    LogNo varchar(12) primary key,
    TxnDat char(8),
    TxnTim char(6),
    TxnCod varchar(20),
    TlrId varchar(20),
    BrNo varchar(20),
    TxnSts char(1),
    HstSts char(1),
    HstLogNo varchar(32)
);
create table if not exists seq_no (SeqKey varchar(32) primary key, SeqVal bigint not null);
create table if not exists teller (TlrId varchar(20) primary key, BrNo varchar(20), TlrTyp char(1), Channel varchar(20));
create table if not exists node (NodNo varchar(20) primary key, BrNo varchar(20));
create table if not exists app_info (AppNam varchar(32) primary key, AppSts char(1), SysDat char(8));
