package app.hex.state;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.appcompat.app.l_2;
import androidx.lifecycle.j_2;

import app.support.ManifestDecoder;

import app.rootfs.AppCallbacks;

import checks.NameUtils;

import com.bumptech.glide.c_2;
import com.dratenex.openapi.hex.template.ByteOutput;

import app.archive2.EditorView;
import androidx.fragment.app.Fragment;
import fragments.TextSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.commons.hex.SpannedBuffer;

import providers.SavedStateProvider;

import recycler.WatcherOne;

import registry.RegistryState;

import spans.EditorLayout;
import spans.SpanCallback;
import mao.commons.text.StorageProxy;
import com.dratenex.aterm.TerminalItemClickListener;

import ui.App;

/**
 * Multi-role object: what state and owner hold depends on which methods a caller uses. Byte writes
 * need a byte[] scratch array in state and a SpannedBuffer in owner; gap methods need int[] state
 * and an ArrayList of WatcherOne or null owner; dispatch methods need a CopyOnWriteArrayList in
 * state and a TextSource owner. A mismatch fails with ClassCastException.
 */
public final class SavedStateByteOutput implements SpanCallback,ByteOutput{

    public Object state;
    public Object owner;public SavedStateByteOutput(Object state,Object owner){
        this.state=state;
        this.owner=owner;
    }

    @Override
    public void f32At(long offset,float value,boolean littleEndian){
        // The scratch array in state is reused by every write, so it must hold at least 8 bytes
        // for the widest write and is not safe for concurrent writers on one instance.
        var bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        // Each write is wrapped in a begin/end batch pair so the replacement is applied as one
        // edit; if replaceRange throws, endBatch is not reached.
        buf.beginBatch();
        if(littleEndian){
            c_2.Y(bytes,Float.floatToIntBits(value));
        }else{
            c_2.Z(bytes,Float.floatToIntBits(value));
        }
        ((SpannedBuffer)owner).replaceRange(offset,offset+4,bytes,0,4);
        buf.endBatch();
    }
    @Override
    public void f64At(long offset,double value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){
            c_2.a0(Double.doubleToLongBits(value),bytes);
        }else{
            c_2.b0(Double.doubleToLongBits(value),bytes);
        }
        ((SpannedBuffer)owner).replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }

    @Override
    public void u16At(long offset,int value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        // The value is narrowed to short, so only the low 16 bits are written; 0x12345 is stored
        // as 0x2345.
        if(littleEndian){c_2.d0((short)value,bytes);}else{
            c_2.e0((short)value,bytes);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+2,bytes,0,2);
        buf.endBatch();
    }
    @Override
    public void i32At(long offset,int value,boolean littleEndian){
        var bytes=(byte[])state;var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){c_2.Y(bytes,value);}
        else{c_2.Z(bytes,value);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+4,bytes,0,4);
        buf.endBatch();
    }
    @Override
    public void u64At(long offset,long value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){c_2.a0(value,bytes);
        }else{c_2.b0(value,bytes);}
        ((SpannedBuffer)owner).replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }
    /**
     * Resets every tracked slot to -1, the empty marker, and drops the owner; the array length is
     * kept.
     */
    public void clear(){var positions=(int[])state;if(positions!=null)java.util.Arrays.fill(positions,-1);owner=null;}
    @Override
    public void u8At(long offset,short value){var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        // Only the low 8 bits of value survive the byte cast, so 300 is stored as 44.
        byte[] bytes;  ((byte[])(bytes=(byte[])state))[0]=(byte)value;
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+1,bytes,
                0,1);buf.endBatch();
    }

    @Override
    public void i8At(long offset,byte value){var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        byte[] bytes;  ((byte[])(bytes=(byte[])state))[0]=value;
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+1,bytes,
                0,1);buf.endBatch();
    }
    @Override
    public void i16At(long offset,int value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        if(littleEndian){
            c_2.d0((short)value,bytes);}else{
            c_2.e0((short)value,bytes);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+2,bytes,0,2);buf.endBatch();
    }

    /**
     * Writes a byte array to this output.
     *
     * @param offset offset in this output, in byte
     * @param bytes  byte array to write
     * @param start  index of the first byte to write within the byte array
     * @param length number of bytes to write
     */
    @Override
    public void bytesAt(long offset,byte[]bytes,int start,int length){
        var buf=(app.commons.hex.SpannedBuffer)owner;
        buf.beginBatch();
        ((app.commons.hex.SpannedBuffer)owner).replaceRange(offset,offset+length,bytes,start,start+length);
        buf.endBatch();
    }
    public SavedStateProvider getSavedStateHandlesProvider(){
        var reg=(RegistryState)state;synchronized(reg.lock){
        var entries=reg.providers;SavedStateProvider provider=null;
        for(var entry:entries.entrySet()){
            var key=entry.getKey();
            // Stops at the first key match even if its provider is null, returning null in that
            // case.
            if(NameUtils.areEqual(key,"androidx.lifecycle.internal.SavedStateHandlesProvider")){provider=entry.getValue();
                if(provider!=null) {return provider;}break;}}return provider;}}
    public android.os.Bundle consumeRestoredState(String key){
        RegistryState reg=(RegistryState)state;
        // State may only be consumed after restoration; otherwise this throws instead of returning
        // null.
        if(reg.isRestored){Bundle map1=reg.restoredState;
            if(map1==null)return null;Bundle result=null;
            // A key is consumed once: it is removed even when absent, and the restored bundle is
            // set to null when it becomes empty so later lookups return null quickly.
            if(map1.containsKey(key))result=ManifestDecoder.getBundle(key,map1);
        map1.remove(key);if(map1.isEmpty())reg.restoredState=null;return result;}
        else {throw new IllegalStateException("You can 'consumeRestoredStateForKey' " +
                "only after the corresponding component has moved to the 'CREATED' state");}}
    public SavedStateByteOutput(){}
    @Override
    public Object getSpannable() {
        return (TerminalItemClickListener)state;
    }
    @Override
    public boolean applySpan(CharSequence text,int start,int end,EditorLayout layout){
        // Layouts with flag bit 4 set are accepted without adding a span.
        if((layout.flags&4)>0) {
            return true;
        }if (state==null)
            state=new TerminalItemClickListener(text instanceof
                    Spannable ? (Spannable)text : new SpannableString(text));
        ((AppCallbacks)owner).getClass();
        var prx=new StorageProxy(layout);var spannable=((TerminalItemClickListener)state);
        // Flag 33 is SPAN_INCLUSIVE_EXCLUSIVE, so text typed at the start of the range joins the
        // span and text typed at its end does not.
        spannable.setSpan(prx,start,end,33);
        return true;}

    public void dispatchCreate(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        // The parent host is notified first, always with true, before this level's entries are
        // visited.
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchCreate(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchActivityCreated(boolean childrenRecursively){
        TextSource fragmentStore=(TextSource)owner;var
                fragmentManagerViewModel=fragmentStore.host;var
                fragmentStore1=fragmentManagerViewModel.context;
        Fragment fragmentHost1=fragmentStore.parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchActivityCreated(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchStart(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchStart(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchResume(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchResume(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}public void dispatchPause(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchPause(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}public void dispatchStop(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchStop(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchSaveInstanceState(boolean childrenRecursively){
        TextSource fragmentStore=(TextSource)owner;var
                fragmentManagerViewModel=fragmentStore.host;var fragmentStore1=
                fragmentManagerViewModel.context;  Fragment fragmentHost1=
                fragmentStore.parent;  if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchSaveInstanceState(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchDestroyView(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchDestroyView(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}public void dispatchDestroy(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchDestroy(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchDetach(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchDetach(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchOptionsMenuCreated(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchOptionsMenuCreated(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchOptionsMenuClosed(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchOptionsMenuClosed(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    public void dispatchViewCreated(Fragment v,android.view.View savedInstanceState,boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchViewCreated(v,savedInstanceState,true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
                // Only entries whose fragment is the one whose view was created are handled here.
                TextSource fragmentStore=
                        (TextSource)owner;if(v==callback.fragment){var
                        fragmentLifecycleCallbacksDispatcher=fragmentStore.callbacks;var
                        copyOnWriteArrayList=(CopyOnWriteArrayList<EditorView>)fragmentLifecycleCallbacksDispatcher.state;
            // the callback fires once: unregister it, then attach the view to its frame
            synchronized(copyOnWriteArrayList){
                // The entry is removed while holding the list lock, using the first index whose
                // callback matches, so a single registration is removed even if duplicates exist.
                var f=(CopyOnWriteArrayList)fragmentLifecycleCallbacksDispatcher.state;
                int size=f.size();
                for(int i=0;i<size;i++){if(((EditorView)((CopyOnWriteArrayList)fragmentLifecycleCallbacksDispatcher.state).get(i)).callback==callback){((CopyOnWriteArrayList)fragmentLifecycleCallbacksDispatcher.state).remove(i);break;}}}                App.attachToFrame(savedInstanceState,(android.widget.FrameLayout)callback.container);}
            }
        }}
    public void dispatchContextAvailable(boolean childrenRecursively){
        Fragment fragmentHost1=((TextSource)owner).parent;
        if(fragmentHost1!=null){fragmentHost1.getParentManager().callbacks.dispatchContextAvailable(true);}
        for(EditorView entry:(CopyOnWriteArrayList<EditorView>)state){
            if(childrenRecursively){
                entry.getClass();}
            else{var callback=entry.callback;
            }
        }}
    /**
     * Ensures index capacity is valid; new slots are filled with -1. The first allocation is
     * max(capacity,10)+1, e.g. capacity 4 gives 11 slots.
     */
    public void ensureCapacity(int capacity){
        var content=(int[])state;if(content==null){
            state=new int[Math.max(capacity,10)+1];
            java.util.Arrays.fill((int[])state,-1);
        }else if(capacity>=content.length){
            // must increase the capacity
            int newSize=content.length;
            // Doubles until strictly larger than capacity, e.g. length 11 and capacity 30 grows 22
            // then 44.
            while(newSize<=capacity){newSize*=2;}
            state=new int[newSize];System.arraycopy(content,0,(int[])state,0,content.length);
            java.util.Arrays.fill((int[])state,content.length, ((int[])state).length,-1);}}

    @Override
    public void i64At(long offset,long value,boolean littleEndian){
        byte[] bytes=(byte[])state;
        var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        if(littleEndian){c_2.a0(value,bytes);}
        else{c_2.b0(value,bytes);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+8,bytes,0,8);
        buf.endBatch();
    }@Override
    public void u32At(long offset,int value,boolean littleEndian){
        var bytes=(byte[])state;var buf=(app.commons.hex.SpannedBuffer)owner;buf.beginBatch();
        if(littleEndian){c_2.Y(bytes,value);}
        else{c_2.Z(bytes,value);}
        ((app.commons.hex.SpannedBuffer)owner)
                .replaceRange(offset,offset+4,bytes,0,4);buf.endBatch();
    }public void insertGap(int index,int length){
        // shifts the entries from index on by length and moves tracked positions along
        int[]mList=(int[])state;
        // An index at or beyond the current length, or an unallocated array, is ignored.
        if(mList==null||index>=mList.length){
            return;
        }
        int end=index+length;
        ensureCapacity(end);
        mList=(int[])state;
        // Entries from index on shift right by length; the tail past the old length is lost
        // because the copy count uses the array length after growth.
        System.arraycopy(mList,index,mList,end,mList.length-index-length);
        Arrays.fill(mList,index,end, -1);
        var listener=(ArrayList<WatcherOne>)owner;
        if(listener!=null){
            for(var idx=listener.size()-1;idx>=0;idx--){var gl=listener.get(idx);
                // Tracked positions at or after index move forward by length, e.g. index 5 and
                // length 3 moves position 7 to 10.
                if(gl.position >=index){gl.position+=length;}
                else{continue;}
        }}}

    public void removeGap(int index,int length){
        // drops length entries at index; tracked positions inside the range are removed, later ones move back
        int[]mList=(int[])state;
        if(mList==null||index>=mList.length){
            return;
        }
        int end=index+length;
        ensureCapacity(end);
        mList=(int[])state;
        // Entries after the removed range shift left, and the freed tail is refilled with -1.
        System.arraycopy(mList,end,mList,index,mList.length-index-length);
        Arrays.fill(mList,mList.length-length,mList.length, -1);
        var listener=(ArrayList<WatcherOne>)owner;
        if(listener!=null){for(var idx=listener.size()-1;
                               idx>=0;idx--){var gl=listener.get(idx);if(gl.position >=index){if(gl.position < end){listener.remove(idx);continue;}
            else{gl.position-=length;}}}}
    }
    public void registerSavedStateProvider(String key,SavedStateProvider provider){
        NameUtils.checkNotNull(provider,"provider");RegistryState reg=(RegistryState)state;
        synchronized(reg.lock){
            var providers=reg.providers;
            // Keys are unique; registering the same key twice throws rather than replacing the
            // provider.
            if(providers.containsKey(key)){throw new IllegalArgumentException("" +
                    "SavedStateProvider with the given key is already registered");}
            var func=providers;
            func.put(key,provider);}}

    public void enableSavedStateHandles(){
        // Must run before state saving is disallowed, matching the message text.
        RegistryState reg=(RegistryState)state;if(!reg.isAllowingSavingState){
        throw new IllegalStateException("Can not perform this action after onSaveInstanceState");}
    l_2 fMark=(l_2)owner;
        // The recreator is created once and reused on later calls.
        if(fMark==null){           fMark=new l_2(this);}
        owner=fMark;
    // j_2 is recorded for automatic recreation, so it must have a no-argument constructor; that is
    // checked before registering it.
    try{                   j_2.class.getDeclaredConstructor();}
    catch(NoSuchMethodException e){throw new IllegalArgumentException("Class "+j_2.class.getSimpleName()+" must have default constructor in order to be automatically recreated",e);}
        l_2 fMark1=(l_2)owner;
        if(fMark1!=null){((LinkedHashSet)fMark1.b).add(j_2.class.getName());}
    }
}
