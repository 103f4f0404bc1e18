/*
 * Supplies the archive library with what it asks for while opening an archive: the archive's own
 * name as the volume name, streams for sibling volume files found next to it, and the password.
 * Progress calls are accepted and ignored.
 */
package app.archive2;

import java.io.IOException;

import app.files.task.ProgressReporter;
import app.operation.LazyName;
import app.ui.util2.FileDescriptors;
import app.vfs.FilePath;
import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

public final class ArchiveOpenCallback implements IArchiveOpenCallback
{
public final FilePath basePath, archivePath; 
public final LazyName password;
public final ProgressReporter progressReporter;

// No volumes and no password: for archives opened from a single stream
public ArchiveOpenCallback()
{
basePath=null;
archivePath=null;
password=null;
progressReporter=null;
}

public ArchiveOpenCallback(FilePath archivePath,LazyName password,ProgressReporter progressReporter)
{
basePath=archivePath.parent;
this.archivePath= archivePath;
this.password=password;
this.progressReporter=progressReporter;
}

// 4 is the volume name property
@Override
public final String getVolumeProperty(int prop)
{
return prop == 4 && archivePath != null ?archivePath.name : null;
}

@Override
public final InStream getVolumeStream(String filename) throws IOException
{
// Volume names are resolved against the archive's parent directory, and a missing volume yields
// null instead of an exception.
FilePath v=basePath.resolve(filename);
if(!v.exists())return null;
return FileDescriptors.openInStream(v,progressReporter);
}

@Override
public final boolean setTotal(long p0,long p1)
{
return true;
}

@Override
public final boolean setCompleted(long p0,long p1)
{
return true;
}

@Override
public final String cryptoGetTextPassword()
{
// The password is resolved only when the library requests it.
return password != null ? password.resolvePassword() : null;
}

}
