// Does for Maven what the Android Gradle plugin would do, with the tools these machines have:
// 1. copies src/main/java, less the files pom.xml's build.excludes names, into target/build-src;
// 2. unpacks each AAR dependency and puts its classes.jar (and libs/*.jar) on the class paths;
// 3. compiles the app's res with the libraries' res through Debian's aapt, making R;
// 4. tells Robolectric where the manifest and the compiled resources are.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)

// 1. Sources that compile, and the stand-ins of stubs/java (build.excludes applies to both)
def srcRoot = new File(base, 'src/main/java').toPath()
def stubRoot = new File(base, 'stubs/java').toPath()
def buildSrc = new File(target, 'build-src')
buildSrc.deleteDir()
def matchers = (project.properties['build.excludes'] ?: '').split(/\s+/).findAll { it }
        .collect { FileSystems.default.getPathMatcher('glob:' + it) }
Files.walk(srcRoot).filter { Files.isRegularFile(it) }.each { p ->
    def rel = srcRoot.relativize(p)
    if (!matchers.any { it.matches(rel) }) {
        def out = buildSrc.toPath().resolve(rel.toString())
        Files.createDirectories(out.parent)
        Files.copy(p, out, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
if (Files.isDirectory(stubRoot)) {
    Files.walk(stubRoot).filter { Files.isRegularFile(it) && !matchers.any { m -> m.matches(stubRoot.relativize(it)) } }.each { p ->
        def out = buildSrc.toPath().resolve(stubRoot.relativize(p).toString())
        Files.createDirectories(out.parent)
        Files.copy(p, out, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
project.compileSourceRoots.remove(srcRoot.toString())
project.addCompileSourceRoot(buildSrc.path)

// 2. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resDirs = []
def packages = []
def artifacts = new LinkedHashSet()
project.resolvedArtifacts.each { a ->
    if (a.type != 'aar') {
        artifacts << a
        return
    }
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
    }
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.eachWithIndex { jar, i ->
        def classes = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar',
                i == 0 ? a.classifier : "lib$i", jarHandler)
        classes.file = jar
        classes.resolved = true
        artifacts << classes
    }
    def res = new File(dir, 'res')
    if (a.scope != 'test' && res.list()) {
        resDirs << res
        def rTxt = new File(dir, 'R.txt')
        if (rTxt.exists() && rTxt.length() > 0) {
            packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        }
    }
}
project.resolvedArtifacts = artifacts

// 3. Resources and R
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def assets = new File(base, 'src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.exists()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
cmd += ['-J', rDir.path, '-F', apk.path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + output)
project.addCompileSourceRoot(rDir.path)

// 4. Robolectric's view of the app
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def props = ["android_merged_manifest=${manifest.absolutePath}", "android_resource_apk=${apk.absolutePath}",
             'android_custom_package=com.vaimoo.privifen']
if (assets.exists()) props << "android_merged_assets=${assets.absolutePath}"
config.text = props.join('\n') + '\n'
