#!/usr/bin/env python3
"""Rewrites the exclusion list in pom.xml and the README's "Not in the build" section.

  mvn -q generate-sources
  ../shared/tools/compile-subset --cp "$(tools/classpath.sh)" src/main/java stubs \
      target/generated-sources/r --out target/not-in-build.txt
  tools/not-in-build.py target/not-in-build.txt

A folder whose files are all out is named once (folder/**). Older-version copies (OLD) stay
out whatever compiles.
"""
import os, re, sys

SRC = 'src/main/java/'
# Older-version copies of current classes: referenced only by each other.
OLD = ['mao/nmm/**', 'mao/filebrowser/**', 'mao/common/**', 'mao/aterm/**', 'mao/plugin/**',
       'mao/glide/**', 'android/zendelor/**', 'mao/commons/text/ScintillaSpannable.java',
       'mao/commons/text/ScintillaLayout.java', 'mao/commons/text/ScintillaLoader.java']


# Why each one stays out: nothing calls it, and it needs more than small mends.
WHY = {
    'app/base/**': 'need app.items.ActionItem, which no file names; nothing uses them',
    'app/coroutine/**': "copies of Kotlin's internal ContinuationImpl/SuspendLambda over missing bases; unused",
    'app/session/TokenFormatter.java': 'needs an enum TokenType that no file names; nothing calls it',
    'app/spinner/AbstractLinearLayout.java': 'implements app.ui.LayoutListener, a class; the interface meant is unknown; nothing extends it',
    'app/ui/buttons/MaterialButtonHelper.java': "copy of Material's package-private MaterialButtonHelper; unused",
    'app/ui/shape/ShapeDrawableState.java': "copy of Material's MaterialShapeDrawableState; unused",
    'app/ui/shape/TriangleEdgeTreatment.java': 'copy of a Material class against a ShapePath API newer than 1.2.1; unused',
    'app/ui2/DrawerCallback.java': "needs NavigationView's private fields; unused",
    'app/ui2/ViewAnimatorListener.java': "needs DrawerLayout's private members and missing internals; unused",
    'app/util2/EntityXmlConverter.java': "sardine-android's internal converter; WebDAV uses the stand-in model; unused",
    'aterm/terminal/ActionBarFadeListener.java': "copy of AbsActionBarView's private listener; unused",
    'bytes/SegmentedByteString.java': "copy of okio's internal SegmentedByteString; unused",
    'codec/deflate/DeflateOutputStream.java': 'needs a whole missing deflate encoder; unused',
    'drawable/animation/DrawableStateWrapper.java': "needs androidx core's internal WrappedDrawable; unused",
    'drawable/animation/VisibilityAnimatorListener.java': "copies private listeners of the FAB and RecyclerView's fast scroller; unused",
    'ftp/**': 'an FTP server core (TaskContext, FtpSession missing) that nothing calls; the FTP server runs on minimalftp',
    'imageviewer/DrawableTarget.java': 'its base matches no Glide 4.16 target; unused',
    'net/valroza/SocketConnection.java': "copy of commons-net's socket client using its protected members; the FTP file system uses commons-net; unused",
    'ssl/alpn/AndroidSocketAdapter.java': "copy of OkHttp's package-private Android platform; unused",
    'swipe/**': "copy of SwipeDismissBehavior's private drag callback; unused",
}


def old(path):
    return any(path == o or (o.endswith('/**') and path.startswith(o[:-2])) for o in OLD)


def main():
    errors, stubs = {}, {}
    for line in open(sys.argv[1]):
        path, _, err = line.rstrip('\n').partition('\t')
        if path.startswith(SRC):
            errors[path[len(SRC):]] = err
        elif path.startswith('stubs/'):
            stubs[path[len('stubs/'):]] = err
    files = {os.path.relpath(os.path.join(r, f), SRC) for r, _, fs in os.walk(SRC) for f in fs
             if f.endswith('.java')}
    out = {p for p in errors if not old(p)}

    def whole(d):  # every .java under d is out
        under = [f for f in files if f.startswith(d + '/')]
        return under and all(f in out for f in under)

    names = {}
    for p in sorted(out):
        d, top = os.path.dirname(p), None
        while d:
            if whole(d):
                top = d
            d = os.path.dirname(d)
        if top:
            names.setdefault(top + '/**', []).append(p)
        else:
            names[p] = [p]
    excludes = OLD + sorted(names) + sorted(stubs)
    pom = open('pom.xml').read()
    block = '\n'.join(f'            <exclude>{e}</exclude>' for e in excludes)
    pom = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + block + m.group(2),
                 pom, count=1, flags=re.S)
    open('pom.xml', 'w').write(pom)
    lines = ['## Not in the build', '',
             'The build leaves these out (pom.xml, maven-compiler-plugin `<excludes>`; '
             '`tools/not-in-build.py` rewrites both lists). The list only shrinks.', '',
             'Older-version copies of current classes, out for good:', '']
    lines += [f'- `{o}`' for o in OLD]
    lines += ['', 'Kotlin: `src/main/java/com/bumptech/glide/kotlin-module.xml` lists the .kt files that the '
              'Kotlin step compiles (`com/bumptech/glide/d_2.kt`, `aterm/terminal/MultiRoleHolder.kt`).']
    lines += ['', f'Not compiling ({len(out)} files), each with why it stays out and its first javac error:', '']
    for name, members in sorted(names.items()):
        why = errors[members[0]].replace('`', "'")
        extra = f' ({len(members)} files; first: `{os.path.basename(members[0])}`)' if len(members) > 1 else ''
        reason = WHY[name] + '; ' if name in WHY else ''
        lines.append(f'- `{name}`{extra}: {reason}first error: {why}')
    if stubs:
        lines += ['', 'Stand-ins in stubs/ that wait for app classes:', '']
        lines += [f'- `stubs/{p}`: ' + e.replace('`', "'") for p, e in sorted(stubs.items())]
    readme = open('README.md').read()
    section = '\n'.join(lines) + '\n'
    readme = re.sub(r'## Not in the build\n.*?(?=\n## |\Z)', lambda m: section, readme, count=1, flags=re.S)
    open('README.md', 'w').write(readme)


main()
