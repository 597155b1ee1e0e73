import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * Android step of the Maven build (exec:exec, generate-sources):
 * `java [-Dframework=..] [-Daapt=..] [-Dverbose=true] build/AndroidRes.java <basedir> <localRepo>`.
 * In: src/main/{AndroidManifest.xml,res,assets}, target/aar{,-test}/** (AARs in repository layout, POMs in localRepo).
 * Out: target/android/{resources.ap_,R.txt,gen}; R classes + AAR classes in target/classes (test AARs in
 * target/test-classes) + target/test-classes/com/android/tools/test_config.properties for Robolectric.
 */
public class AndroidRes {
  static final String AAPT = System.getProperty("aapt", "aapt");
  static final String FRAMEWORK = System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk");
  static final boolean VERBOSE = Boolean.getBoolean("verbose");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath(), repo = Paths.get(args[1]);
    Path target = base.resolve("target"), out = target.resolve("android"), gen = out.resolve("gen");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), rTxt = out.resolve("R.txt");
    if (!Files.exists(Paths.get(FRAMEWORK)) || !onPath(AAPT)) throw new IllegalStateException(
        "needs " + AAPT + " and " + FRAMEWORK + ": apt-get install aapt android-framework-res");
    linkSources(base, target.resolve("src"));
    String oldSymbols = Files.exists(rTxt) ? read(rTxt) : null;
    deleteTree(out);

    // 1. unzip the AARs, dependents first (aapt v1: first -S wins; AGP lets a library override its deps)
    List<Aar> aars = sort(find(target.resolve("aar"), repo, out.resolve("aar")));
    List<Aar> testAars = find(target.resolve("aar-test"), repo, out.resolve("aar-test"));
    String appPackage = packageOf(manifest);

    // 2. aapt v1 over the app's and every AAR's res/, each copied and normalised
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
        "-F", out.resolve("resources.ap_").toString(), "--output-text-symbols", out.toString()));
    List<Path> resDirs = new ArrayList<>(List.of(base.resolve("src/main/res")));
    List<String> names = new ArrayList<>(List.of("app"));
    List<Path> assets = new ArrayList<>(List.of(base.resolve("src/main/assets")));
    Set<String> extraPackages = new TreeSet<>();
    for (Aar a : aars) {
      resDirs.add(a.dir.resolve("res"));
      names.add(a.ga.replace(':', '_'));
      assets.add(a.dir.resolve("assets"));
      if (!Files.exists(a.dir.resolve("R.txt")) && a.pkg != null) extraPackages.add(a.pkg); // rare: old AARs
    }
    for (Path res : resDirs) collectMacros(res);
    for (int i = 0; i < resDirs.size(); i++) {
      if (Files.isDirectory(resDirs.get(i))) {
        cmd.add("-S"); cmd.add(normalise(resDirs.get(i), out.resolve("res/" + i + "-" + names.get(i))).toString());
      }
    }
    for (Path a : assets) if (Files.isDirectory(a)) { cmd.add("-A"); cmd.add(a.toString()); }
    extraPackages.addAll(List.of("com.obdevan.fineadkeyboardsdk", "com.welrilio.sap.launcher")); // code's other R packages
    extraPackages.remove(appPackage);
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    Files.createDirectories(gen);
    run(cmd);
    int libRs = writeLibraryRs(aars, appPackage, rTxt, gen);

    // javac inlines R constants and maven-compiler-plugin misses a changed R: on any change, recompile all
    if (!read(rTxt).equals(oldSymbols)) { deleteTree(classes); deleteTree(testClasses); }

    // 3. R.java -> target/classes (on javac's and kotlinc's class path)
    List<String> jc = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", classes.toString()));
    try (Stream<Path> s = Files.walk(gen)) {
      s.filter(p -> p.toString().endsWith(".java")).forEach(p -> jc.add(p.toString()));
    }
    Files.createDirectories(classes);
    if (ToolProvider.getSystemJavaCompiler().run(null, null, null, jc.toArray(new String[0])) != 0) {
      throw new IllegalStateException("javac of the R classes failed");
    }

    // 4. the AARs' code onto the class path (Maven puts no AAR there)
    for (Aar a : aars) unzipJars(a.dir, classes);
    for (Aar a : testAars) unzipJars(a.dir, testClasses);

    // 5. Robolectric 4.18.1 reads these three keys (DefaultManifestFactory)
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toString());
    p.setProperty("android_resource_apk", out.resolve("resources.ap_").toString());
    p.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "written by build/AndroidRes.java"); }
    System.out.println("[android-res] " + aars.size() + " AARs (+" + testAars.size() + " test), " + libRs
        + " library R classes, linked against " + FRAMEWORK + " -> " + out.resolve("resources.ap_"));
  }

  /** src/main/java and stubs/, less the pom's build.excludes (-Dexcludes: globs, one per line), as links in dest. */
  static void linkSources(Path base, Path dest) throws IOException {
    List<PathMatcher> excludes = new ArrayList<>();
    for (String g : System.getProperty("excludes", "").split("[\\s,]+")) {
      if (!g.isEmpty()) excludes.add(FileSystems.getDefault().getPathMatcher("glob:" + g));
    }
    deleteTree(dest);
    int linked = 0, left = 0;
    for (Path root : List.of(base.resolve("src/main/java"), base.resolve("stubs"))) {
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
      for (Path f : files) {
        Path rel = root.relativize(f);
        if (excludes.stream().anyMatch(m -> m.matches(rel))) { left++; continue; }
        Path t = dest.resolve(rel.toString());
        if (Files.exists(t)) throw new IllegalStateException(rel + " stands in both src/main/java and stubs/");
        Files.createDirectories(t.getParent());
        Files.createSymbolicLink(t, f);
        linked++;
      }
    }
    System.out.println("[android-res] " + linked + " source files in the build, " + left + " left out (pom.xml build.excludes)");
  }

  static final class Aar {
    final Path dir; final String ga; final String pkg; final Set<String> deps = new TreeSet<>();
    Aar(Path dir, String ga) throws IOException { this.dir = dir; this.ga = ga; pkg = packageOf(dir.resolve("AndroidManifest.xml")); }
  }

  /** root/<group path>/<artifactId>/<version>/*.aar -> unzipped to out/<group>_<artifactId>, deps from its POM. */
  static List<Aar> find(Path root, Path repo, Path out) throws IOException {
    List<Aar> list = new ArrayList<>();
    if (!Files.isDirectory(root)) return list;
    List<Path> files;
    try (Stream<Path> s = Files.walk(root)) { files = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = root.relativize(f.getParent());
      int n = rel.getNameCount();
      String version = rel.getName(n - 1).toString(), artifact = rel.getName(n - 2).toString();
      String group = rel.subpath(0, n - 2).toString().replace(File.separatorChar, '.');
      unzip(f, out.resolve(group + "_" + artifact));
      Aar a = new Aar(out.resolve(group + "_" + artifact), group + ":" + artifact);
      Path pom = repo.resolve(rel).resolve(artifact + "-" + version + ".pom");
      if (Files.exists(pom)) {
        Matcher d = Pattern.compile("<dependency>.*?<groupId>\\s*(\\S+?)\\s*</groupId>.*?<artifactId>\\s*(\\S+?)\\s*</artifactId>.*?</dependency>",
            Pattern.DOTALL).matcher(read(pom));
        while (d.find()) a.deps.add(d.group(1) + ":" + d.group(2));
      }
      list.add(a);
    }
    return list;
  }

  static List<Aar> sort(List<Aar> aars) {
    Map<String, Aar> byGa = new LinkedHashMap<>();
    for (Aar a : aars) byGa.put(a.ga, a);
    List<Aar> post = new ArrayList<>();
    Set<String> seen = new HashSet<>();
    for (Aar a : aars) visit(a, byGa, seen, post);
    Collections.reverse(post);
    return post;
  }

  static void visit(Aar a, Map<String, Aar> byGa, Set<String> seen, List<Aar> post) {
    if (!seen.add(a.ga)) return;
    for (String d : a.deps) if (byGa.containsKey(d)) visit(byGa.get(d), byGa, seen, post);
    post.add(a);
  }

  /** As AGP: each AAR's R class = the symbols of its own R.txt with the ids of the app's R.txt
   *  (aapt's --extra-packages would copy the whole merged R into every package). */
  static int writeLibraryRs(List<Aar> aars, String appPackage, Path appRTxt, Path gen) throws IOException {
    Map<String, String> values = new HashMap<>(); // "type name" -> "int 0x7f.." | "int[] { .. }"
    for (String line : Files.readAllLines(appRTxt)) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    Map<String, Map<String, Map<String, String>>> byPkg = new TreeMap<>(); // pkg -> type -> name -> decl
    for (Aar a : aars) {
      Path r = a.dir.resolve("R.txt");
      if (!Files.exists(r) || a.pkg == null || a.pkg.equals(appPackage)) continue;
      for (String line : Files.readAllLines(r)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        String v = values.get(f[1] + " " + f[2]);
        if (v == null) { // a symbol of an older version of a dependency: AGP leaves it out too
          if (VERBOSE) System.out.println("[android-res] gone: " + a.pkg + " " + line);
          continue;
        }
        int sp = v.indexOf(' ');
        byPkg.computeIfAbsent(a.pkg, k -> new TreeMap<>()).computeIfAbsent(f[1], k -> new TreeMap<>())
            .put(f[2], "public static final " + v.substring(0, sp) + " " + f[2] + " = " + v.substring(sp + 1) + ";");
      }
    }
    for (Map.Entry<String, Map<String, Map<String, String>>> e : byPkg.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
      for (Map.Entry<String, Map<String, String>> t : e.getValue().entrySet()) {
        sb.append(" public static final class ").append(t.getKey()).append(" {\n");
        for (String decl : t.getValue().values()) sb.append("  ").append(decl).append('\n');
        sb.append(" }\n");
      }
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.write(f, sb.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
    }
    return byPkg.size();
  }

  static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
  static final Map<String, String> MACROS = new HashMap<>();
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
      "<attr\\s+(?:format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")|(name=\"android:[^\"]+\")\\s+format=\"[^\"]*\")");
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
  static final Pattern ATTR = Pattern.compile("<attr\\s[^>]*name=\"([^\"]+)\"[^>]*/>");

  static void collectMacros(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res, 2)) {
      for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values"))
          .collect(Collectors.toList())) {
        Matcher m = MACRO_DEF.matcher(read(f));
        while (m.find()) MACROS.putIfAbsent(m.group(1), m.group(2).trim());
      }
    }
  }

  /** Copy res/ to dst, rewriting what aapt2 accepts and aapt v1 rejects: <id name/> -> <item type="id">;
   *  <dimen>30%</dimen> -> <item type="dimen">; no format on android: attrs; a styleable's attrs once;
   *  <macro>s inlined; forward "@id/x" refs -> "@+id/x". */
  static Path normalise(Path src, Path dst) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : files) {
      Path t = dst.resolve(src.relativize(f).toString());
      Files.createDirectories(t.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, t); continue; }
      String x = MACRO_DEF.matcher(read(f)).replaceAll("");
      for (int i = 0; i < 10 && x.contains("@macro/"); i++) {
        x = MACRO_REF.matcher(x).replaceAll(m -> Matcher.quoteReplacement(MACROS.getOrDefault(m.group(1), m.group())));
      }
      if (f.getParent().getFileName().toString().startsWith("values")) {
        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        x = PERCENT_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll(m -> "<attr " + Matcher.quoteReplacement(m.group(m.group(1) != null ? 1 : 2)));
        x = STYLEABLE.matcher(x).replaceAll(st -> {
          Set<String> seen = new HashSet<>();
          return Matcher.quoteReplacement(ATTR.matcher(st.group()).replaceAll(
              am -> seen.add(am.group(1)) ? Matcher.quoteReplacement(am.group()) : ""));
        });
      } else {
        x = x.replace("\"@id/", "\"@+id/");
      }
      Files.write(t, x.getBytes(StandardCharsets.UTF_8));
    }
    return dst;
  }

  static void unzipJars(Path aarDir, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>(List.of(aarDir.resolve("classes.jar")));
    if (Files.isDirectory(aarDir.resolve("libs"))) {
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    }
    for (Path jar : jars) {
      if (!Files.exists(jar)) continue;
      try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          String n = e.getName();
          if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)") || n.endsWith("module-info.class")
              || n.startsWith("META-INF/versions/")) continue;
          copyEntry(z, e, dest);
        }
      }
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) copyEntry(z, e, dest);
    }
  }

  static void copyEntry(ZipInputStream z, ZipEntry e, Path dest) throws IOException {
    Path t = dest.resolve(e.getName()).normalize();
    if (e.isDirectory() || !t.startsWith(dest)) return;
    Files.createDirectories(t.getParent());
    Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
  }

  static String packageOf(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"").matcher(read(manifest));
    return m.find() ? m.group(1) : null;
  }

  static void run(List<String> cmd) throws Exception {
    if (VERBOSE) System.out.println(String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + text);
    if (VERBOSE) System.out.println(text);
  }

  static boolean onPath(String exe) {
    if (exe.contains("/")) return Files.isExecutable(Paths.get(exe));
    return Arrays.stream(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator))
        .anyMatch(d -> !d.isEmpty() && Files.isExecutable(Paths.get(d, exe)));
  }

  static String read(Path f) throws IOException { return new String(Files.readAllBytes(f), StandardCharsets.UTF_8); }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
