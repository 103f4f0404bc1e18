package app.archive2;

import app.archive3.ArchiveFormat;
import app.vfs.ArchiveItem;
import mao.commons.j7zip.InArchive;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class EncodingSetting extends ArchiveOptions
{
public final ArchiveFileSystem fileSystem;
public final ArchiveItem item;

public EncodingSetting(ArchiveFileSystem nfs,String encodings, boolean b, ArchiveFormat format,ArchiveItem item) {
super(encodings,b,format);
fileSystem=nfs;this.item=item;
}

/**
 * Stores the new name and, when the archive is a zip and the name differs from the current
 * charset, switches charset and re-indexes the item.
 */
@Override
public final void setEncoding(String name) {
	this.encoding=name;
	ArchiveFileSystem nfs=fileSystem;
	InArchive inArchive = nfs.archive;
	if( inArchive.zipFormat)
	{
		Charset ce=inArchive.charset;
		// A null charset is compared as UTF-8, so choosing "UTF-8" on such an archive triggers no
		// re-index.
		Charset nameS=ce == null ?StandardCharsets.UTF_8 : ce;
		final String nameStr=nameS.name();
		if( !nameStr.equals(name) ) 
            try { 
			inArchive.charset = Charset.forName( name ) ;
			nfs.indexArchive( item );
		    } catch( Exception e ) { 
			// an unknown charset or a failed re-index is ignored
	}
}}
}
