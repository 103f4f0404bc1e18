package app.archive2;

import app.archive3.ArchiveFormat;
import fileio.FileItem;
import mao.commons.j7zip.InArchive;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class EncodingSetting extends ArchiveItem
{
public final ArchiveFileSystem fileSystem;
public final FileItem item;

public EncodingSetting(ArchiveFileSystem nfs,String encodings, boolean b, ArchiveFormat format,FileItem item) {
super(encodings,b,format);
fileSystem=nfs;this.item=item;
}

/**
 * Stores the new name and, when the archive's flag i is set and the name differs from the current
 * charset, switches charset and re-indexes the item.
 */
@Override
public final void setName(String name) {
	this.name=name;
	ArchiveFileSystem nfs=fileSystem;
	InArchive inArchive = nfs.archive;
	if( inArchive.i)
	{
		Charset ce=inArchive.k;
		// A null charset is compared as UTF-8, so choosing "UTF-8" on such an archive triggers no
		// re-index.
		Charset nameS=ce == null ?StandardCharsets.UTF_8 : ce;
		final String nameStr=nameS.name();
		if( !nameStr.equals(name) ) 
            try { 
			inArchive.k = Charset.forName( name ) ;
			nfs.indexArchive( item );
		    } catch( Exception e ) { 
			// an unknown charset or a failed re-index is ignored
	}
}}
}
