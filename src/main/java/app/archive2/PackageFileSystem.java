/*
 * Presents installed packages as a read-only virtual directory, with the root listing package
 * names and each name as a child. Stream, descriptor and local-file access throw IOException, and
 * mutating calls return false. A child's existence and modification time come from a same-named
 * file under the root path. countChildren reports the size of the set last filled by
 * listDirectory.
 */
package app.archive2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import app.fileaccess.FileAccess;
import app.vfs.FilePath;
import app.vfs.ProgressListener;
import fmtool.system.StructStat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class PackageFileSystem implements FileAccess
{
public final Context context;
public final FilePath root;
/**
 * Shared by listDirectory and countChildren; it is empty until the root is first listed.
 */
public final HashSet packageNames=new HashSet();

public PackageFileSystem(Context ctx,FilePath rootPath)
{
context=ctx;root=rootPath;
}

@Override
public final ParcelFileDescriptor openDescriptor(FilePath path,FilePath absPath,String mode) throws IOException
{
throw new IOException("openFileDescriptor not supported");
}

@Override
public final InputStream openInputStream(FilePath path,FilePath absPath) throws IOException
{
throw new IOException("openInputStream not supported");
}

@Override
public final InputStream openRead(FilePath path,FilePath absPath) throws IOException
{
throw new IOException("openMetaInputStream not supported");
}

@Override
public final OutputStream openOutputStream(FilePath path,FilePath absPath) throws IOException
{
throw new IOException("openOutputStream not supported");
}

@Override
public final StructStat stat(FilePath path,FilePath absPath)
{
// No stat data is offered for any path.
return null;
}

@Override
public final File getLocalFile(FilePath path,FilePath absPath,ProgressListener listener) throws IOException
{
throw new IOException("getFile not supported");
}

@Override
public final boolean isFile(FilePath path,FilePath absPath)
{
return false;
}

@Override
public final boolean isDirectory(FilePath path,FilePath absPath)
{
// Every path, including package entries, reports as a directory, while isFile always returns
// false.
return true;
}

@Override
public final boolean exists(FilePath path,FilePath absPath)
{
// The root itself exists, and a direct child of the root may; deeper paths never do.
if(path.sameAs(absPath))return true;
if(path.sameAs(absPath.parent))
{
// A child exists only if a same-named file exists under the root path.
return new File(root.getPath(),absPath.name).exists();
}
return false;
}

// Lists the names of the installed packages
@Override
public final List listDirectory(FilePath path,FilePath absPath)
{
// Any path other than the root lists nothing.
if(!path.sameAs(absPath))return Collections.EMPTY_LIST;
synchronized(packageNames) {
packageNames.clear();
List<PackageInfo> list=context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
root.getPath();
// The set was just cleared, so this branch always rebuilds it from the package manager's list.
if(packageNames.size( ) <=1) {
packageNames.clear();
for(PackageInfo pkg:list)packageNames.add(pkg.packageName);}}
// The result is a fresh ArrayList, so later refills of the set do not change lists already
// returned.
synchronized(packageNames)
{
List result=new ArrayList( packageNames.size( ) );
result.addAll(packageNames);
return result;
}
}

@Override
public final long getSize(FilePath path,FilePath absPath)
{
return 0;
}

@Override
public final long getLastModified(FilePath path,FilePath absPath)
{
if(path.sameAs(absPath))
{
// For the root, the time comes from the file system entry at path itself.
return  new File(path.getPath()).lastModified();
}
if(path.sameAs(absPath.parent))
{return new File(root.getPath(),absPath.name).lastModified();
}
// Deeper paths report 0.
return 0;
}

@Override
public final boolean isSpecial(FilePath path,FilePath absPath)
{
// Every path is flagged special, and the file system reports itself as local.
return true;
}

@Override
public final boolean isLocal()
{
return true;
}

@Override
public final boolean mkdirs(FilePath path,FilePath absPath)
{
return false;
}

@Override
public final boolean setLastModified(FilePath path,FilePath absPath,long lastModified)
{
return false;
}

@Override
public final int countChildren(FilePath path,FilePath absPath,boolean showHidden)
{
// Returns -1 for any path but the root; for the root it returns the number of cached package names
// as its child count.
if(!path.sameAs(absPath))return -1;
return  packageNames.size( );
}

@Override
public final boolean chmod(FilePath path,FilePath absPath,int mode)
{
return false;
}

@Override
public final boolean createNewFile(FilePath path,FilePath absPath)
{
return false;
}

@Override
public final boolean delete(FilePath path,FilePath absPath)
{
return false;
}

@Override
public final boolean createFile(FilePath path,FilePath absPath)
{
return false;
}

@Override
public final FilePath canonicalize(FilePath p0)
{
// Paths are returned unchanged.
return p0;
}

@Override
public final boolean chown(FilePath p0,int p1,int p2)
{
return false;
}

@Override
public final boolean commit(FilePath p0,FilePath p1)
{
// commit and move are not supported and report failure.
return false;
}

@Override
public final boolean move(FilePath p0,FilePath p1,FilePath p2)
{
return false;
}

/**
 * Holds no resources, so closing does nothing.
 */
@Override
public final void close()
{
}
}
