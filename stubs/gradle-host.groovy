/*
 * Stand-in for the parts of a Gradle installation and an Android SDK that the host would bring,
 * run by gmavenplus in the modules that drive the plugin through Gradle's API (plugin tests,
 * example). It writes into the module's target folder:
 * - gradle-modules/: for each <module>-classpath.properties inside the gradle-api jar, a jar
 *   <module>-<version>.jar holding that file, an empty jar for each name in their runtime lists,
 *   and gradle-modules.jar whose manifest Class-Path names them all, since Gradle looks up its
 *   modules on the classpath by jar name;
 * - android-sdk/: platforms/android-33 (source.properties, build.prop, android.jar linked to android-all)
 *   and build-tools/30.0.3 (package.xml and empty tool files), enough for AGP's bootClasspath.
 */
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.ZipFile

def artifact = { String artifactId -> project.artifacts.find { it.artifactId == artifactId } }
def writeJar = { File file, Manifest manifest, Map<String, InputStream> entries ->
    file.parentFile.mkdirs()
    new JarOutputStream(file.newOutputStream(), manifest ?: new Manifest()).withCloseable { out ->
        entries.each { name, input ->
            out.putNextEntry(new JarEntry(name))
            input.withCloseable { out << it }
        }
    }
}
File target = new File(project.build.directory)

File modules = new File(target, 'gradle-modules')
def gradleApi = artifact('gradle-api')
String gradleVersion = gradleApi.version
Set<String> names = new LinkedHashSet<>()
new ZipFile(gradleApi.file).withCloseable { zip ->
    zip.entries().toList().findAll { it.name ==~ /gradle-[^\/]+-classpath\.properties/ }.each { entry ->
        String jarName = "${entry.name - '-classpath.properties'}-${gradleVersion}.jar"
        writeJar(new File(modules, jarName), null, [(entry.name): zip.getInputStream(entry)])
        names << jarName
        Properties properties = new Properties()
        zip.getInputStream(entry).withCloseable { properties.load(it) }
        (properties.getProperty('runtime') ?: '').split(',').findAll { it && !names.contains(it) }.each {
            writeJar(new File(modules, it), null, [:])
            names << it
        }
    }
}
Manifest manifest = new Manifest()
manifest.mainAttributes[Attributes.Name.MANIFEST_VERSION] = '1.0'
manifest.mainAttributes[Attributes.Name.CLASS_PATH] = names.join(' ')
writeJar(new File(modules, 'gradle-modules.jar'), manifest, [:])

File sdk = new File(target, 'android-sdk')
File platform = new File(sdk, 'platforms/android-33')
platform.mkdirs()
new File(platform, 'source.properties').text = 'Pkg.Desc=Android SDK Platform 33\nPkg.Revision=3\nAndroidVersion.ApiLevel=33\nPlatform.Version=13\n'
new File(platform, 'build.prop').text = 'ro.build.version.sdk=33\nro.build.version.release=13\n'
java.nio.file.Path androidJar = new File(platform, 'android.jar').toPath()
java.nio.file.Files.deleteIfExists(androidJar)
java.nio.file.Files.createSymbolicLink(androidJar, artifact('android-all').file.toPath())
File buildTools = new File(sdk, 'build-tools/30.0.3')
['renderscript/include', 'renderscript/clang-include'].each { new File(buildTools, it).mkdirs() }
['aapt', 'aapt2', 'aidl', 'llvm-rs-cc', 'dexdump', 'bcc_compat', 'zipalign', 'split-select', 'lld'].each {
    new File(buildTools, it).text = ''
}
writeJar(new File(buildTools, 'core-lambda-stubs.jar'), null, [:])
new File(buildTools, 'package.xml').text = '''<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
<ns2:repository xmlns:ns2="http://schemas.android.com/repository/android/common/01" xmlns:ns3="http://schemas.android.com/repository/android/generic/01">
<localPackage path="build-tools;30.0.3" obsolete="false">
<type-details xsi:type="ns3:genericDetailsType" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"/>
<revision><major>30</major><minor>0</minor><micro>3</micro></revision>
<display-name>Android SDK Build-Tools 30.0.3</display-name>
</localPackage>
</ns2:repository>
'''
