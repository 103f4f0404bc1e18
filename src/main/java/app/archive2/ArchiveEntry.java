/*
 * Models one node of an archive's in-memory tree, linked to its parent and, for directories, to a
 * name-keyed children map. Paths come from walking parents up to the root, lookups walk down by
 * name, and an extracted file with its timestamp shows whether the content was edited.
 */
package app.archive2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.vfs.FilePath;

public final class ArchiveEntry
{
public final ArchiveEntry parent;
public String cachedPath;
public final app.archive3.ArchiveItem source;
public final Map<String, ArchiveEntry> children;
public String name;
public volatile long fileTimestamp;
public volatile File file;

public ArchiveEntry(ArchiveEntry p,HashMap children,String name, app.archive3.ArchiveItem item)
{
parent=p;
this.children=children;
this.name=name;
source=item;
}

public final ArchiveEntry findEntry(FilePath path, FilePath absolutePath) {
	// Recurses up absolutePath until it reaches path, then descends one child name per level on
	// the way back; any missing level yields null.
	if(path.sameAs(absolutePath))return this;
	ArchiveEntry e = this.findEntry( path , absolutePath.parent);
if(e==null)return null;
Map m=e.children;
if(m==null)return null;
e=(ArchiveEntry)m.get(absolutePath.name);
return e;
}

public final String getPath()
{
if(cachedPath==null)
{
ArchiveEntry[] chain=getChain(this,0);
StringBuilder b=new StringBuilder(50+30*chain.length);
// chain holds this entry at index 0 and the root last, so the loop builds from the root down; for
// root->a->b it yields the root name, then a/b.
for(int a=chain.length; --a>=0; )
{
ArchiveEntry e=chain[a];
if(e.parent != null&&e.parent.parent != null)b.append('/');
b.append(e.name);
}
cachedPath=b.toString();
}
return cachedPath;
}

public final boolean isDirectory()
{
return children != null || source == null;
}

public static ArchiveEntry[] getChain(ArchiveEntry e,int depth)
{
ArchiveEntry[] chain=e.parent == null ?new ArchiveEntry[ depth + 1 ]: getChain( e.parent , depth + 1 );
chain[depth]= e;
return chain;
}

public static boolean isModified(ArchiveEntry e)
{
return e.file != null && e.file.lastModified( ) > e.fileTimestamp;
}

public final void setFile(File file2, long p1)
{
if(file != null)file.delete();file=file2;this.fileTimestamp=p1;
}
}
