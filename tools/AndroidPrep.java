// Build helper run by exec-maven-plugin (java single-file source, JDK 11+):
//   java tools/AndroidPrep.java key=value ...
// 1. unpacks every resolved AAR (order = Maven's resolution order) into <work>/aars/NN-name/,
//    copies the classes of classes.jar + libs/*.jar into target/classes (compile scope AARs)
//    or target/test-classes (test-only AARs) so that kotlinc, javac and surefire all see them;
// 2. rewrites AAR (and a copy of the app's) resources into something Debian's aapt (v1) accepts;
// 3. builds <work>/framework-ext.apk: stubs for every public framework resource of the
//    android-all jar that Debian's API-29 framework-res.apk lacks (android:lStar, ...),
//    with the real public ids, so that aapt can link newer libraries;
// 4. runs aapt -> <work>/resources.ap_ and the app's R.java; writes compact R classes
//    (constants from the app's R) for every AAR package from its R.txt;
// 5. writes com/android/tools/test_config.properties for Robolectric into target/test-classes;
// 6. mirrors the source trees into srcOut, leaving out the R.java files that stand in the sources
//    (build output of the original: their package's R is generated here with their field names);
//    a stand-in library's stubs/<lib>/<package path>/R.txt
//    (AAR R.txt format) gives that package an R with those symbols.
// Options (key=value): aapt framework androidAll work aars testAars manifest res assets classes
//   testClasses rOut package minSdk targetSdk jetify(comma list of group ids whose AARs still name
//   android.support: rewritten with Jetifier, which must be on the class path) sources(comma list)
//   srcOut
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares an Android app's Maven build for plain kotlinc, javac and Robolectric, with all
 * settings read from options. main calls mirrorSources first because it fills the shared stubR map
 * and returns the given R.java files that the R step needs. jetify swaps AAR paths before
 * unpacking, sanitize rewrites each res tree before aapt reads it, and frameworkExt must finish
 * before the main aapt run because its apk joins the -I list. parseR turns that run's app R.java
 * into one id table, which writeR filters per package, so every R class carries the same ids.
 */
public class AndroidPrep {
  /**
   * Filled once by main from the command line; a key given twice keeps its last value.
   */
  static Map<String, String> options = new HashMap<>();

  /**
   * Returns def both for an absent key and for "key=" with nothing after it, so an empty option
   * can't blank out a default path.
   */
  static String arg(String k, String def) {
    String v = options.get(k);
    return v == null || v.isEmpty() ? def : v;
  }

  public static void main(String[] args) throws Exception {
    for (String s : args) {
      // An argument without '=' gives i = -1, and substring(0, -1) throws, so every argument must
      // be key=value; for "a=b=c" the key is "a" and the value "b=c".
      int i = s.indexOf('=');
      options.put(s.substring(0, i), s.substring(i + 1));
    }
    // t0 to t3 mark the phase boundaries printed in the closing summary line.
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(arg("work", "target/android")).toAbsolutePath();
    Path classes = Paths.get(arg("classes", "target/classes")).toAbsolutePath();
    Path testClasses = Paths.get(arg("testClasses", "target/test-classes")).toAbsolutePath();
    Path rOut = Paths.get(arg("rOut", "target/generated-sources/android-r")).toAbsolutePath();
    Path manifest = Paths.get(arg("manifest", "src/main/AndroidManifest.xml")).toAbsolutePath();
    Path appRes = Paths.get(arg("res", "src/main/res")).toAbsolutePath();
    Path appAssets = Paths.get(arg("assets", "src/main/assets")).toAbsolutePath();
    String aapt = arg("aapt", "aapt");
    String framework = arg("framework", "/usr/share/android-framework-res/framework-res.apk");
    // With no jetify option the list is [""], which jetify's !g.isEmpty() check makes match
    // nothing; commas and whitespace both separate group ids.
    List<String> jetifyGroups = Arrays.asList(arg("jetify", "").split("[,\\s]+"));

    List<Path> compileList = readList(arg("aars", work + "/aars-compile.txt"));
    List<Path> testAars = readList(arg("testAars", work + "/aars-test.txt"));
    // An AAR on both lists counts as compile scope only, so it is unpacked once and its classes
    // land in the main class folder.
    testAars.removeAll(compileList);
    // Only compile AARs go through Jetifier; test AARs keep the paths as listed.
    List<Path> compileAars = jetify(compileList, jetifyGroups, work);
    // 6. source mirror (done first: the R step reads the given R.java files)
    Map<String, Path> givenR = mirrorSources(arg("sources", ""), arg("srcOut", null));

    // Earlier unpacked trees are removed so files of an AAR no longer listed can't linger; the
    // class folders are only created, not cleared, so classes copied by a previous run stay there.
    deleteTree(work.resolve("aars"));
    deleteTree(work.resolve("app-res"));
    deleteTree(work.resolve("assets"));
    deleteTree(rOut);
    Files.createDirectories(work.resolve("aars"));
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);
    Files.createDirectories(rOut);

    // 1. unpack
    List<Path> libRes = new ArrayList<>();
    Path assetsOut = work.resolve("assets");
    // App assets are copied first with overwrite; AAR assets later use keepExisting, so an app
    // asset wins over a library file of the same path and, among libraries, the earlier AAR wins.
    if (Files.isDirectory(appAssets)) copyTree(appAssets, assetsOut, false);
    int idx = 0;
    for (Path aar : compileAars) {
      // The three-digit prefix keeps resolution order when the folders are listed and sorted
      // later, and the R step parses it back to tell compile folders from test ones; e.g. the
      // third AAR, core-1.0.aar, goes to 002-core-1.0.
      Path dir = work.resolve("aars").resolve(String.format("%03d-%s", idx++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      // Only what later steps read is extracted: manifest and R.txt for the R classes, res and
      // assets for aapt, and the jars for extractClasses.
      unzip(aar, dir, n -> n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/")
          || n.startsWith("assets/") || n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")));
      extractClasses(dir, classes);
      // Library res folders are collected in resolution order and passed to aapt after the app's
      // own.
      if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assetsOut, true);
    }
    for (Path aar : testAars) {
      // Test AARs continue the same counter, so their index is never below compileAars.size(); the
      // R step relies on this to leave them out.
      Path dir = work.resolve("aars").resolve(String.format("%03d-test-%s", idx++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      // Test AARs contribute classes only: their resources, manifest and R.txt are never unpacked,
      // so they get no R class and feed nothing to aapt.
      unzip(aar, dir, n -> n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")));
      extractClasses(dir, testClasses);
    }
    long t1 = System.currentTimeMillis();

    // 2. make resources digestible for aapt v1
    Path appResCopy = work.resolve("app-res");
    // aapt works on a copy, so sanitize never edits the app's res folder; a missing res folder
    // still yields an empty folder to pass with -S.
    if (Files.isDirectory(appRes)) copyTree(appRes, appResCopy, false); else Files.createDirectories(appResCopy);
    sanitize(appResCopy);
    // Library resources are rewritten in place inside their unpacked folders.
    for (Path r : libRes) sanitize(r);

    // 3. framework extension
    List<String> includes = new ArrayList<>(List.of(framework));
    String androidAll = arg("androidAll", null);
    if (androidAll != null) includes.add(frameworkExt(aapt, framework, Paths.get(androidAll), work).toString());
    long t2 = System.currentTimeMillis();

    // 4. aapt -> resources.ap_ + full R.java of the app package
    String appPackage = arg("package", manifestPackage(manifest));
    Path apk = work.resolve("resources.ap_");
    Path aaptR = work.resolve("aapt-r");
    deleteTree(aaptR);
    Files.createDirectories(aaptR);
    // With several -S folders aapt v1 keeps the first match, so the app's resources, listed first,
    // override a library's of the same name; --auto-add-overlay lets resources that exist only in
    // a library through.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-S", appResCopy.toString()));
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(assetsOut)) { cmd.add("-A"); cmd.add(assetsOut.toString()); }
    for (String i : includes) { cmd.add("-I"); cmd.add(i); }
    if (options.containsKey("minSdk")) { cmd.add("--min-sdk-version"); cmd.add(options.get("minSdk")); }
    if (options.containsKey("targetSdk")) { cmd.add("--target-sdk-version"); cmd.add(options.get("targetSdk")); }
    cmd.addAll(List.of("-J", aaptR.toString(), "-F", apk.toString()));
    // Saving the exact command lets the aapt run be repeated by hand.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // run prints the filtered aapt output and throws on a non-zero exit, which stops the build
    // here.
    run(cmd, true);
    long t3 = System.currentTimeMillis();

    // 4b. R classes: app = everything; each library = only the symbols of its R.txt (like AGP's
    //     non-transitive R). Same ids everywhere. (aapt --extra-packages would write the full
    //     table for every package: 100+ MB of R.java for 40 AARs.)
    Map<String, Map<String, String>> table = parseR(aaptR.resolve(appPackage.replace('.', '/')).resolve("R.java"));
    // The app package gets every symbol (no R.txt filter).
    writeR(rOut, appPackage, table, null);
    int rCount = 1;
    Set<String> done = new HashSet<>(List.of(appPackage));
    // A given R.java only supplies names: for each type present in both, fields are kept in the
    // aapt table's order with aapt's values, empty types are dropped, and a name aapt does not
    // know is silently left out.
    for (Map.Entry<String, Path> g : givenR.entrySet()) {
      Map<String, Map<String, String>> names = parseR(g.getValue());
      Map<String, Map<String, String>> sub = new LinkedHashMap<>();
      for (Map.Entry<String, Map<String, String>> t : table.entrySet()) {
        Map<String, String> n = names.get(t.getKey());
        if (n == null) continue;
        Map<String, String> keep = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : t.getValue().entrySet()) if (n.containsKey(e.getKey())) keep.put(e.getKey(), e.getValue());
        if (!keep.isEmpty()) sub.put(t.getKey(), keep);
      }
      writeR(rOut, g.getKey(), sub, null);
      done.add(g.getKey());
      rCount++;
    }
    // done.add rejects packages already written, so a given R.java beats a stubs R.txt for the
    // same package and the app package is never rewritten.
    for (Map.Entry<String, Path> e : stubR.entrySet())
      if (done.add(e.getKey())) { writeR(rOut, e.getKey(), table, e.getValue()); rCount++; }
    try (Stream<Path> s = Files.list(work.resolve("aars"))) {
      // Sorting restores the numeric prefix order, and a prefix below the compile count marks a
      // compile AAR; when two AARs declare the same package, the earlier one gets the R class.
      for (Path dir : s.sorted().filter(d -> Integer.parseInt(d.getFileName().toString().split("-", 2)[0]) < compileAars.size()).collect(Collectors.toList())) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        Path rtxt = dir.resolve("R.txt");
        // An AAR without a manifest package, or with a missing or empty R.txt, gets no R class;
        // done.add comes last, so a package is marked only once its R is really written.
        if (pkg == null || !Files.exists(rtxt) || Files.size(rtxt) == 0 || !done.add(pkg)) continue;
        writeR(rOut, pkg, table, rtxt);
        rCount++;
      }
    }
    final int rPackages = rCount;


    // Robolectric looks up this resource on the test class path; it points to the manifest, the
    // aapt output and the merged assets built above, and android_custom_package names the package
    // whose R holds the ids.
    Path props = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toString());
    p.setProperty("android_resource_apk", apk.toString());
    if (Files.isDirectory(assetsOut)) p.setProperty("android_merged_assets", assetsOut.toString());
    p.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(props)) { p.store(w, "generated by tools/AndroidPrep.java"); }
    // The unpack time also covers reading the lists, jetify and the source mirror; fw-ext also
    // covers sanitize.
    System.out.printf("[AndroidPrep] %d compile AARs, %d test AARs, %d R classes; unpack %d ms, fw-ext %d ms, aapt %d ms, R %d ms%n",
        compileAars.size(), testAars.size(), rPackages, t1 - t0, t2 - t1, t3 - t2, System.currentTimeMillis() - t3);
  }

  // ---------------------------------------------------------------- R classes
  static final Pattern R_CLASS = Pattern.compile("^\\s*public static final class (\\w+) \\{");
  /**
   * Captures the initializer text as written, e.g. "0x7f010000" from "public static final int
   * abc_fade_in=0x7f010000;".
   */
  static final Pattern R_INT = Pattern.compile("^\\s*public static final int (\\w+)\\s*=\\s*([^;]+);");
  /**
   * Styleable arrays span several lines: group 2 is whatever follows the opening brace on the
   * first line, and parseR gathers the rest up to "};".
   */
  static final Pattern R_ARRAY = Pattern.compile("^\\s*public static final int\\[\\] (\\w+)\\s*=\\s*\\{(.*)$");

  /** type -> (name -> initializer text) from an aapt-generated R.java */
  static Map<String, Map<String, String>> parseR(Path rJava) throws IOException {
    // Type class name to fields, both in file order, so the R classes written later list symbols
    // in aapt's order.
    Map<String, Map<String, String>> t = new LinkedHashMap<>();
    Map<String, String> cur = null;
    String arrayName = null;
    StringBuilder arr = null;
    for (String line : Files.readAllLines(rJava)) {
      // Inside an array every line is appended until one holds "};"; the pieces are joined and
      // whitespace collapsed, so "{", "0x7f030001,", "0x7f030002", "};" is stored as "{
      // 0x7f030001, 0x7f030002 }".
      if (arrayName != null) {
        int end = line.indexOf("};");
        arr.append(end >= 0 ? line.substring(0, end) : line).append(' ');
        if (end >= 0) { cur.put(arrayName, "{ " + arr.toString().trim().replaceAll("\\s+", " ") + " }"); arrayName = null; }
        continue;
      }
      Matcher m = R_CLASS.matcher(line);
      // A nested class name seen twice merges into one map; field lines before the first nested
      // class are ignored because cur is still null.
      if (m.find()) { cur = t.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>()); continue; }
      if (cur == null) continue;
      m = R_INT.matcher(line);
      // Styleable index constants such as ActionBar_background = 0 also land here, in the same
      // styleable map as their array.
      if (m.find()) { cur.put(m.group(1), m.group(2).trim()); continue; }
      m = R_ARRAY.matcher(line);
      if (m.find()) {
        arrayName = m.group(1);
        arr = new StringBuilder();
        String rest = m.group(2);
        int end = rest.indexOf("};");
        arr.append(end >= 0 ? rest.substring(0, end) : rest).append(' ');
        if (end >= 0) { cur.put(arrayName, "{ " + arr.toString().trim().replaceAll("\\s+", " ") + " }"); arrayName = null; }
      }
    }
    return t;
  }

  /** Writes <pkg>.R with all symbols (rTxt == null) or only those listed in an AAR's R.txt. */
  static void writeR(Path out, String pkg, Map<String, Map<String, String>> table, Path rTxt) throws IOException {
    // R.txt lines look like "int attr name 0x7f03..." or "int[] styleable name { ... }": field 1
    // is the type and field 2 the name, lines with fewer than three fields are skipped, and the
    // R.txt ids are ignored because values come from the table.
    Map<String, Set<String>> want = null;
    if (rTxt != null) {
      want = new HashMap<>();
      for (String l : Files.readAllLines(rTxt)) {
        String[] f = l.trim().split("\\s+");
        if (f.length >= 3) want.computeIfAbsent(f[1], k -> new HashSet<>()).add(f[2]);
      }
    }
    StringBuilder sb = new StringBuilder("/* generated by tools/AndroidPrep.java from aapt output */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    // With an R.txt, types it never mentions are left out entirely; without one, every type and
    // field is written.
    for (Map.Entry<String, Map<String, String>> type : table.entrySet()) {
      Set<String> names = want == null ? null : want.get(type.getKey());
      if (want != null && names == null) continue;
      sb.append("  public static final class ").append(type.getKey()).append(" {\n    private ").append(type.getKey()).append("() {}\n");
      for (Map.Entry<String, String> e : type.getValue().entrySet()) {
        if (names != null && !names.contains(e.getKey())) continue;
        // The table stores arrays as "{ ... }" text, so a leading brace decides between int[] and
        // int.
        boolean array = e.getValue().startsWith("{");
        sb.append("    public static final int").append(array ? "[] " : " ").append(e.getKey()).append(" = ").append(e.getValue()).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    // The file goes to out/<package path>/R.java and replaces any earlier one there.
    Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  // ---------------------------------------------------------------- jetifier
  /** AARs of the given groups rewritten from android.support.* to androidx.* (cached under work/jetified). */
  static List<Path> jetify(List<Path> aars, List<String> groups, Path work) throws Exception {
    List<Path> out = new ArrayList<>();
    // Pending conversions are collected first so Jetifier runs once over all stale AARs together.
    Set<com.android.tools.build.jetifier.processor.FileMapping> todo = new HashSet<>();
    for (Path aar : aars) {
      String norm = aar.toString().replace(File.separatorChar, '/');
      // A group matches when the AAR's path holds it as folder segments, as in a Maven repository:
      // com.foo matches .../com/foo/bar/1.0/bar-1.0.aar and, by the same test, any subgroup such
      // as com/foo/baz.
      boolean match = groups.stream().anyMatch(g -> !g.isEmpty() && norm.contains("/" + g.replace('.', '/') + "/"));
      if (!match) { out.add(aar); continue; }
      // e.g. bar-1.0.aar becomes <work>/jetified/bar-1.0-jetified.aar.
      Path j = work.resolve("jetified").resolve(aar.getFileName().toString().replaceAll("\\.aar$", "-jetified.aar"));
      // Rebuilt only when missing or older than its source AAR; otherwise the cached file is used
      // unchanged.
      if (!Files.exists(j) || Files.getLastModifiedTime(j).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        Files.createDirectories(j.getParent());
        todo.add(new com.android.tools.build.jetifier.processor.FileMapping(aar.toFile(), j.toFile()));
      }
      // The returned list keeps the input order, with jetified paths in place of their sources
      // even while their conversion is still pending below.
      out.add(j);
    }
    if (!todo.isEmpty()) {
      // Jetifier's default configuration is loaded, and transform handles all pending mappings in
      // one call.
      com.android.tools.build.jetifier.processor.Processor.Companion
          .createProcessor3(com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),
              false, false, false, false, false, null)
          .transform(todo, true);
      System.out.println("[AndroidPrep] jetified " + todo.size() + " AARs");
    }
    return out;
  }

  // ---------------------------------------------------------------- source mirror
  /** package -> R.txt of a stand-in library under stubs/<lib>/<package path>/R.txt (filled by mirrorSources) */
  static Map<String, Path> stubR = new TreeMap<>();

  /** Hard-links (or copies) every source file but the given R.java into srcOut; returns package -> given R.java. */
  static Map<String, Path> mirrorSources(String roots, String srcOut) throws IOException {
    // Sorted by package, so given R classes are written in that order.
    Map<String, Path> givenR = new TreeMap<>();
    // Without srcOut nothing is mirrored and stubR stays empty, so neither given nor stubs R
    // classes are produced.
    if (srcOut == null) return givenR;
    Path out = Paths.get(srcOut).toAbsolutePath();
    // The mirror is rebuilt from scratch each run, so deleted sources disappear from it.
    deleteTree(out);
    Files.createDirectories(out);
    int n = 0;
    for (String r : roots.split(",")) {
      if (r.isBlank()) continue;
      Path root = Paths.get(r).toAbsolutePath();
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) {
        // Only Kotlin and Java sources and R.txt files are considered; any other file under a root
        // is not mirrored.
        files = s.filter(f -> Files.isRegularFile(f) && (f.toString().endsWith(".kt") || f.toString().endsWith(".java")
            || f.getFileName().toString().equals("R.txt")))
            .collect(Collectors.toList());
      }
      for (Path f : files) {
        Path rel = root.relativize(f);
        // stubs/<library>/<package path>: the library folder is not part of the package path; stubs/server is a program of its own
        if (root.getFileName().toString().equals("stubs")) {
          if (rel.getName(0).toString().equals("server")) continue;
          // e.g. stubs/vasdolly/com/tencent/vasdolly/helper/X.java is mirrored as
          // com/tencent/vasdolly/helper/X.java.
          rel = rel.subpath(1, rel.getNameCount());
        }
        if (f.getFileName().toString().equals("R.txt")) {  // a stand-in library's symbol list, like an AAR's R.txt
          // The package comes from the folder path: stubs/lib/com/foo/R.txt registers com.foo, and
          // a later R.txt for the same package replaces the earlier entry.
          stubR.put(rel.getParent().toString().replace(File.separatorChar, '.'), f);
          continue;
        }
        if (f.getFileName().toString().equals("R.java")) {
          // An R.java whose package line is not found falls through and is mirrored like any other
          // source.
          Matcher m = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE).matcher(Files.readString(f));
          if (m.find()) { givenR.put(m.group(1), f); continue; }
        }
        Path t = out.resolve(rel.toString());
        Files.createDirectories(t.getParent());
        // A hard link avoids copying, and a plain copy is made where the file system refuses it;
        // Files.copy without options throws when the target exists, so two roots giving the same
        // relative path stop the run.
        try { Files.createLink(t, f); } catch (IOException | UnsupportedOperationException e) { Files.copy(f, t); }
        n++;
      }
    }
    System.out.println("[AndroidPrep] " + n + " source files mirrored, given R: " + givenR.keySet());
    return givenR;
  }

  // ---------------------------------------------------------------- helpers
  static List<Path> readList(String file) throws IOException {
    Path f = Paths.get(file);
    if (!Files.exists(f)) return new ArrayList<>();
    // The list file holds paths joined by the platform path separator (':' on Linux); entries not
    // ending in .aar, such as jars, are dropped, and a missing or empty file means no AARs.
    return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
        .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }

  interface NameFilter { boolean ok(String n); }

  static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
    try (ZipFile z = new ZipFile(zip.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        // Directory entries are skipped because parents are created on demand; names containing
        // ".." are dropped so no entry is written outside dest.
        if (e.isDirectory() || !f.ok(e.getName()) || e.getName().contains("..")) continue;
        Path out = dest.resolve(e.getName());
        Files.createDirectories(out.getParent());
        // Existing files are replaced, so when several jars go into one folder the last one
        // extracted wins for a shared name.
        try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
      }
    }
  }

  /**
   * classes.jar is extracted before the libs jars, so a libs jar overrides a same-named class;
   * across AARs the later one in resolution order wins.
   */
  static void extractClasses(Path aarDir, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
    for (Path j : jars)
      unzip(j, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
          && !n.endsWith("module-info.class"));
  }

  static String manifestPackage(Path m) throws IOException {
    if (!Files.exists(m)) return null;
    // Matches the package attribute anywhere inside the opening manifest tag, even across lines; a
    // missing file or attribute gives null.
    Matcher x = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(m));
    return x.find() ? x.group(1) : null;
  }

  /**
   * Relative paths are resolved as strings, which also works between different file systems; with
   * keepExisting a file already in the target is left alone.
   */
  static void copyTree(Path from, Path to, boolean keepExisting) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else if (!(keepExisting && Files.exists(t))) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse path order lists children before their parent, so each folder is empty by the time it
   * is deleted.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static String run(List<String> cmd, boolean echo) throws Exception {
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, so a process with a lot of output can't block on a full
    // pipe.
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = pr.waitFor();
    String shown = Arrays.stream(out.split("\n"))
        // noise caused by the two "android" packages (framework-res + framework-ext)
        .filter(l -> !l.isBlank() && !l.contains("ResourceType W") && !l.contains("Package not found for resource #01"))
        .collect(Collectors.joining("\n"));
    // Output is printed whenever the command fails, and on success only when echo is set and
    // something is left after filtering; the unfiltered text is returned.
    if (rc != 0 || (echo && !shown.isEmpty())) System.out.println(shown);
    if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
    return out;
  }

  /**
   * Matches both <id name="x"/> and <id name="x"></id>.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Only self-closing attr tags match, so an attr with enum or flag children is never removed or
   * changed; group 2 is its name.
   */
  static final Pattern ATTR_REF = Pattern.compile("<attr\\b([^>]*?)name=\"([^\"]+)\"([^>]*?)/>");
  /**
   * Drops the format attribute and keeps the rest: <attr name="android:gravity" format="flags"/>
   * becomes <attr name="android:gravity"/>.
   */
  static final Pattern FRAMEWORK_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?/>)");
  /**
   * Only dimen values ending in '%' match, e.g. <dimen name="w">30%</dimen>.
   */
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
  /**
   * Any quoted @+id reference in any XML file of the tree, layouts included.
   */
  static final Pattern PLUS_ID = Pattern.compile("\"@\\+id/([A-Za-z0-9_.]+)\"");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /** aapt2-only syntax -> aapt v1 syntax. */
  static void sanitize(Path res) throws IOException {
    // macros and ids collect across every XML file of this res tree before the later passes use
    // them; the TreeSet makes ids unique and sorted.
    Map<String, String> macros = new HashMap<>();
    Set<String> ids = new TreeSet<>();
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    for (Path f : xmls) {
      String s = Files.readString(f), o = s;
      Matcher m = PLUS_ID.matcher(s);
      while (m.find()) ids.add(m.group(1));
      // Only folders whose name starts with "values" get the tag rewrites; other folders only feed
      // the id list and the macro pass.
      if (f.getParent().getFileName().toString().startsWith("values")) {
        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");               // <id name=.../>
        s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>"); // <dimen>30%</dimen>
        m = MACRO.matcher(s);                                                                // <macro> (aapt2, API 31)
        StringBuilder sb = new StringBuilder();
        // Each macro definition is cut from its file and remembered by name with its trimmed body,
        // which replaces references in the second pass.
        while (m.find()) { macros.put(m.group(1), m.group(2).trim()); m.appendReplacement(sb, ""); }
        m.appendTail(sb);
        s = sb.toString();
        m = STYLEABLE.matcher(s);                          // duplicate attrs / format on android: attrs
        sb = new StringBuilder();
        while (m.find()) {
          // seen is per styleable, so the same attr in two styleables survives in both, while a
          // second reference inside one styleable becomes empty text.
          Set<String> seen = new HashSet<>();
          Matcher am = ATTR_REF.matcher(m.group());
          StringBuilder sb2 = new StringBuilder();
          while (am.find()) {
            String name = am.group(2), txt = am.group();
            if (!seen.add(name)) txt = "";
            else if (name.startsWith("android:")) txt = FRAMEWORK_ATTR_FORMAT.matcher(txt).replaceAll("$1$2");
            // quoteReplacement is needed because XML text may contain '$' or '\', which
            // appendReplacement would otherwise read as group references.
            am.appendReplacement(sb2, Matcher.quoteReplacement(txt));
          }
          am.appendTail(sb2);
          m.appendReplacement(sb, Matcher.quoteReplacement(sb2.toString()));
        }
        m.appendTail(sb);
        s = sb.toString();
      }
      // Unchanged files are not rewritten and keep their modification time.
      if (!s.equals(o)) Files.writeString(f, s);
    }
    // Runs only after every file has been scanned, so a macro used in a file read before its
    // definition is still replaced.
    if (!macros.isEmpty())
      for (Path f : xmls) {
        String s = Files.readString(f), o = s;
        // Up to four rounds resolve macros whose bodies name other macros, e.g. @macro/a ->
        // "@macro/b" -> "x"; an unknown name stays as it is, and a deeper chain keeps an @macro/
        // reference.
        for (int i = 0; i < 4 && s.contains("@macro/"); i++)
          s = MACRO_REF.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
        if (!s.equals(o)) Files.writeString(f, s);
      }
    // aapt v1 rejects forward references to @+id declared later in a file: declare all ids up front
    if (!ids.isEmpty()) {
      Path v = res.resolve("values");
      Files.createDirectories(v);
      // The fixed file name means each run overwrites the same file; it lists the ids of every XML
      // file in this tree, sorted.
      Files.writeString(v.resolve("zz_aapt1_ids.xml"), "<resources>\n"
          + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
    }
  }

  /** Stub apk (package id 0x01) with every public resource of android-all that framework-res lacks. */
  static Path frameworkExt(String aapt, String framework, Path androidAll, Path work) throws Exception {
    Path dir = work.resolve("framework-ext");
    Path apk = work.resolve("framework-ext.apk");
    // The cache key holds only the two paths and file sizes; while it and the apk are unchanged,
    // the earlier apk is returned without running aapt.
    String key = androidAll.toAbsolutePath() + "|" + Files.size(androidAll) + "|" + framework + "|" + Files.size(Paths.get(framework));
    Path keyFile = work.resolve("framework-ext.key");
    if (Files.exists(apk) && Files.exists(keyFile) && Files.readString(keyFile).equals(key)) return apk;
    Set<String> have = new HashSet<>();
    // aapt dump lists each framework resource as "spec resource 0x... android:type/name: ...";
    // have collects the "type/name" pairs, e.g. "attr/textColor".
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):").matcher(run(List.of(aapt, "dump", "resources", framework), false));
    while (m.find()) have.add(m.group(1) + "/" + m.group(2));
    StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
    int n = 0;
    // With a null parent the loader sees only android-all, so android.R comes from that jar and
    // not from this program's class path.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (String type : List.of("attr", "id", "style", "string", "dimen", "color", "array", "drawable", "layout", "anim",
          "animator", "interpolator", "mipmap", "integer", "transition", "raw", "bool", "fraction", "plurals", "xml", "font")) {
        Class<?> c;
        // Types that android-all has no R class for are skipped.
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        // aapt v1 allows one type id per type: skip the few ids outside the main range (0x01b7.... etc.)
        Map<Integer, Long> typeIds = new HashMap<>();
        // Counts fields by type byte, bits 16 to 23 of the id: for 0x01010000, (id >> 16) & 0xff
        // is 0x01.
        for (Field f : c.getDeclaredFields())
          if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) typeIds.merge((f.getInt(null) >> 16) & 0xff, 1L, Long::sum);
        // mainType is the type byte used by the most fields, and only fields with that byte get
        // stubs.
        int mainType = typeIds.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
        for (Field f : c.getDeclaredFields()) {
          if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
          if (((f.getInt(null) >> 16) & 0xff) != mainType) continue;
          // Style fields use '_' where the resource name has '.', so Theme_Material becomes
          // Theme.Material.
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          // Resources that framework-res already defines are skipped; only missing ones get stubs.
          if (have.contains(type + "/" + name)) continue;
          int id = f.getInt(null);
          n++;
          // Each missing resource gets a definition of its kind so aapt can link against its name;
          // the value is a fixed placeholder such as 0dp, false or a transparent color.
          switch (type) {
            case "attr": defs.append("<attr name=\"").append(name).append("\"/>\n"); break;
            case "style": defs.append("<style name=\"").append(name).append("\"/>\n"); break;
            case "string": defs.append("<string name=\"").append(name).append("\">stub</string>\n"); break;
            case "dimen": defs.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
            case "color": case "drawable": case "mipmap":
              defs.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">#00000000</item>\n"); break;
            case "integer": defs.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
            case "bool": defs.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
            case "fraction": defs.append("<fraction name=\"").append(name).append("\">0%</fraction>\n"); break;
            case "array": defs.append("<array name=\"").append(name).append("\"/>\n"); break;
            case "plurals": defs.append("<plurals name=\"").append(name).append("\"><item quantity=\"other\">stub</item></plurals>\n"); break;
            default: defs.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\"/>\n");
          }
          // public.xml pins each stub to the id android-all gives it, so ids in the linked app
          // match android-all's R.
          pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
        }
      }
    }
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    // The package name is "android", the same as framework-res.apk; run filters the resulting
    // duplicate-package warnings.
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/stubs.xml"), "<resources>\n" + defs + "</resources>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
    // -x makes aapt assign framework-style ids (package 0x01) instead of the application range,
    // which the public ids above need.
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(),
        "-F", apk.toString()), true);
    // The key is stored only after aapt succeeded, since run throws on failure, so a failed build
    // is retried on the next run.
    Files.writeString(keyFile, key);
    System.out.println("[AndroidPrep] framework-ext.apk: " + n + " stub resources from " + androidAll.getFileName());
    return apk;
  }
}
