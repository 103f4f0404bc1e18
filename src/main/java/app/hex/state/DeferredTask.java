/*
 * Runs one database write for a pending SshServer request and then posts TRUE to a LiveData. It
 * reaches the database by casting the holder's dao to SavedStateByteOutput and that object's state
 * to RoomDatabase, so both must hold those types or run throws ClassCastException. run blocks
 * until performBlocking returns, so result only changes after the write has finished, and an
 * exception from the action leaves result unchanged.
 */
package app.hex.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DaoInsertStep;

import app.db.statements.KeyedDbAction;

import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;

import app.repository.RepositoryHolder;

import app.ssh.SshServer;

public final class DeferredTask implements Runnable{

    @Override
    public final void run(){
        // Kind 0 runs a keyed action with code 4 for the request id; any other kind runs a DaoInsertStep
        // action with code 11 over the pending request.
        switch(kind){
            case 0:var savedState1=((SavedStateByteOutput)holder.dao);
        var done=Boolean.TRUE;var
            id=request.id;KeyedDbAction action=new KeyedDbAction(id,4);
        DBUtil.performBlocking((RoomDatabase)savedState1.state,false,true,action);
        // postValue hands the value over to the main thread, so run may execute on a worker
        // thread.
        this.result.postValue(done);
    return;
            default:
        final var savedState=((SavedStateByteOutput)holder.dao);
        final var pending=request;
        DaoInsertStep insertServer=new DaoInsertStep(11,savedState,pending);
        DBUtil.performBlocking((RoomDatabase)savedState.state,false,true,insertServer);
        this.result.postValue(Boolean.TRUE);
        return;}}
    public final RepositoryHolder holder;public final SshServer request;
    public final int kind;public final MutableLiveData result;public DeferredTask(RepositoryHolder ctx,
    SshServer request,MutableLiveData result,int kind){this.kind=kind;holder=ctx;this.request=request;
        this.result=result;}}
