/*
 * Drives an archive rewrite. The constructor maps each index of the new archive to an index of the
 * old one. For each new index, getUpdateItemInfo describes the item as kept, updated or added, and
 * records any file whose contents must be written. getStream later opens those recorded files by
 * the same new index, and progress is forwarded to the listener.
 */
package app.archive2;

import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import app.vfs.ProgressListener;
import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.J7zipException;
import mao.commons.j7zip.NativeOutItem;
import mao.commons.j7zip.OutArchive;
import mao.commons.j7zip.cb.IArchiveUpdateCallback;
import mao.commons.j7zip.cb.InStream;

public final class ArchiveUpdateCallback implements IArchiveUpdateCallback
{
public final ProgressListener progressListener;
public final OutArchive outArchive;
/**
 * streams is keyed by new index and filled only in getUpdateItemInfo, so getStream finds a file
 * only for indices already described there.
 */
public final SparseArray updatedItems, 
addedItems,
streams=new SparseArray< >();
public final int[] indexMap;
public final long startTime= System.currentTimeMillis( );
public int operationResult;

public ArchiveUpdateCallback(ProgressListener progressListener,OutArchive oa,SparseArray updatedItems,SparseArray addedItems,int[] removed,int count)
{
this. progressListener=progressListener;
this. outArchive=oa;
this. updatedItems=updatedItems;
this. addedItems=addedItems;
// maps each new index to its old index, skipping removed items
final int[] indexMap=new int[ count ];
// Sorts the caller's array in place. For example, with count 4 and removed {1,2}, a=1 finds 1 and
// the run 1,2 raises offset to 2, so new indices 0..3 map to old 0,3,4,5.
Arrays.sort( removed );
final int len= removed.length;
for(int a=0,offset= 0,rm; a< count; a++ ) {
	rm= Arrays.binarySearch( removed , 
						    0 ,
							len ,
							a + offset ) ;
	if( rm >= 0 )  {
		offset++;
		int y= removed[rm] ;
		for( int x=rm + 1 ; x < len ; x++  ) {
			if( ++y != removed[x] )
				break ;
			offset++;}} 
	indexMap[a]= a + offset;}
this. indexMap = indexMap;
}

@Override
public final void setOperationResult(int i) throws IOException
{
// Any nonzero result is stored in operationResult before being thrown.
if(i !=0)throw new IOException( com.bumptech.glide.d_2.x( operationResult= i ) );
}

@Override
public final long getUpdateItemInfo(int index) throws J7zipException
{
int oi=indexMap[index];
NativeOutItem item;
// Updated items are looked up before added ones.
ArchiveEntry e=(ArchiveEntry)updatedItems.get(oi );
if(e!=null)
{
// An updated entry keeps the old item but takes a new path and time; new data is supplied only
// when its extracted file changed.
item= NativeOutItem.fromArchive(outArchive,oi);
item.setNewProps();
item.setPath(e.getPath());
if(ArchiveEntry.isModified(e)) {
	item.setNewData( );
	streams.append( index, e.file ) ;
	item.setSize( e.file.length( ) ) ;}
item.setMTime(startTime);
return item.getRawPointer();}
e=(ArchiveEntry)addedItems.get(oi );
if(e != null) {
	item=NativeOutItem.obtain();
	item.setPath(e.getPath());
	if(e.file != null) {
		streams.append( index, e.file ) ;
		item.setSize( e.file.length( ) ) ;}
	else item.setDirectory(true);
	item.setMTime(startTime);
	return item.getRawPointer();}
// An item that is neither updated nor added is copied unchanged from the old archive.
item = NativeOutItem.fromArchive( outArchive, oi) ;
return item.getRawPointer();
}

@Override
public final InStream getStream(int index) throws FileNotFoundException
{
File f=(File)streams.get(index);
if(f!=null)
{
return new FileInStream(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY).detachFd());
}
else return null;
}

@Override
public final String cryptoGetTextPassword()
{
return null;
}

@Override
public final boolean setCompleted(long l)
{if(progressListener!=null)return progressListener.onProgress(l);
return true;
}

@Override
public final void setTotal(long l)
{
if(progressListener!=null)progressListener.setTotal(l);
}

}
