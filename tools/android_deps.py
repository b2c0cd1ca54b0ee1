#!/usr/bin/env python3
"""Resolve AndroidX/Google dependency closures the way Gradle does (highest
version wins, AAR-ness taken from each POM's <packaging>), and print a flat
Maven <dependency> list (type aar|jar, exact version, transitive deps excluded).

Why: Google's POMs are not Maven-resolvable as they are:
  * strict Gradle constraints are published as ranges [x,x] -> Maven
    "Could not resolve version conflict";
  * many AAR deps are declared without <type>aar</type> (material, appcompat)
    -> Maven looks for a .jar that does not exist;
  * Maven's nearest-wins would pick older versions than Gradle.

Usage:  python3 tools/android_deps.py compile:g:a:v ... test:g:a:v ... [skip:g:a ...] > deps.xml
POMs are fetched with the ordinary Maven client (mvn dependency:resolve on a
throw-away pom), one batch per BFS round, into ~/.m2/repository.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET
from collections import defaultdict

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"


def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")


def fetch(coords):
    """Download missing POMs (and their parents) with Maven itself."""
    missing = sorted({c for c in coords if not os.path.exists(pom_path(*c))})
    if not missing:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
                    f'<packaging>pom</packaging><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(d, "pom.xml"),
                            "dependency:resolve", "-Dmdep.skip=false"],
                           capture_output=True, text=True)
        if r.returncode != 0:
            # fall back one by one so a single bad coordinate is reported clearly
            for g, a, v in missing:
                subprocess.run(["mvn", "-q", "-B", "dependency:get", "-Dtransitive=false",
                                f"-Dartifact={g}:{a}:{v}:pom"], capture_output=True, text=True)


_cache = {}


def txt(e, tag, default=None):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default


def load(g, a, v):
    """Return dict(packaging, deps=[(g,a,v,scope,optional,type)], dm={(g,a):v}, props)."""
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    root = ET.parse(p).getroot()
    parent = None
    pe = root.find(NS + "parent")
    props = {}
    dm = {}
    if pe is not None:
        pg, pa, pv = txt(pe, "groupId"), txt(pe, "artifactId"), txt(pe, "version")
        parent = load(pg, pa, pv)
        props.update(parent["props"])
        dm.update(parent["dm"])
    props.update({"project.groupId": g, "project.artifactId": a, "project.version": v,
                  "pom.version": v, "version": v, "groupId": g})
    if pe is not None:
        props["project.parent.version"] = txt(pe, "version")
        props["project.parent.groupId"] = txt(pe, "groupId")
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def interp(s):
        for _ in range(5):
            if s is None or "${" not in s:
                return s
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    own = {}  # this POM's own dependencyManagement (+ imported BOMs) = Gradle constraints
    dme = root.find(f"{NS}dependencyManagement/{NS}dependencies")
    if dme is not None:
        for d in dme.findall(NS + "dependency"):
            dg, da, dv = interp(txt(d, "groupId")), interp(txt(d, "artifactId")), interp(txt(d, "version"))
            if txt(d, "scope") == "import" and txt(d, "type") == "pom":
                own.update({k: val for k, val in load(dg, da, dv)["dm"].items() if k not in own})
            else:
                own[(dg, da)] = dv
    dm.update(own)
    deps = []
    de = root.find(f"{NS}dependencies")
    if de is not None:
        for d in de.findall(NS + "dependency"):
            dg, da = interp(txt(d, "groupId")), interp(txt(d, "artifactId"))
            dv = interp(txt(d, "version")) or dm.get((dg, da))
            deps.append((dg, da, dv, txt(d, "scope", "compile"), txt(d, "optional", "false") == "true",
                         txt(d, "type", "jar"), txt(d, "classifier")))
    res = {"packaging": interp(txt(root, "packaging", "jar")), "deps": deps, "dm": dm, "own": own, "props": props}
    _cache[key] = res
    return res


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # alpha/beta/rc sort before release
            m = re.match(r"([a-zA-Z]+)(\d*)", p)
            rank = {"alpha": 0, "beta": 1, "rc": 2}.get(m.group(1).lower() if m else p, 1) if m else 1
            out.append((1, rank, p))
    out.append((1.5, 0, ""))  # so that 1.0 > 1.0-rc01
    return out


def pick(spec):
    """'1.2', '[1.2]', '[1.2,1.2]', '[1.0,2.0)' -> a concrete version (lower bound / exact)."""
    s = spec.strip()
    if s[0] in "[(":
        lo = s[1:-1].split(",")[0].strip()
        return lo
    return s


def resolve(roots):
    sel = {}
    while True:
        reqs = defaultdict(list)
        cons = defaultdict(list)
        scope = {}
        children = defaultdict(list)
        info = {}
        queue = []
        for sc, g, a, v in roots:
            reqs[(g, a)].append(v)
            queue.append(((g, a), sc))
        seen = {}
        # BFS rounds so that POM downloads can be batched
        while queue:
            need = []
            for ga, sc in queue:
                v = sel.get(ga) or max(reqs[ga], key=vkey)
                need.append((ga[0], ga[1], v))
            fetch(need)
            nxt = []
            for ga, sc in queue:
                if seen.get(ga) == "compile" or seen.get(ga) == sc:
                    continue
                seen[ga] = "compile" if sc == "compile" or seen.get(ga) == "compile" else sc
                scope[ga] = seen[ga]
                v = sel.get(ga) or max(reqs[ga], key=vkey)
                pom = load(ga[0], ga[1], v)
                info[ga] = pom
                for cga, cv in pom["own"].items():
                    if cv:
                        cons[cga].append(pick(cv))
                for dg, da, dv, dsc, opt, typ, cls in pom["deps"]:
                    if opt or dsc not in ("compile", "runtime") or dv is None or cls or f"{dg}:{da}" in SKIP:
                        continue
                    d = (dg, da)
                    reqs[d].append(pick(dv))
                    if d not in children[ga]:
                        children[ga].append(d)
                    nxt.append((d, seen[ga]))
            queue = nxt
        new = {ga: max(vs + cons.get(ga, []), key=vkey) for ga, vs in reqs.items() if ga in scope}
        if new == sel:
            break
        sel = new
    # topological order: consumers before their dependencies (= aapt -S priority order)
    order, state = [], {}

    def visit(ga):
        if state.get(ga):
            return
        state[ga] = 1
        for c in children[ga]:
            visit(c)
        order.append(ga)

    for sc, g, a, v in roots:
        visit((g, a))
    order.reverse()
    return [(ga, sel[ga], info[ga]["packaging"], scope[ga]) for ga in order]


SKIP = set()


def main(argv):
    roots = []
    for x in argv:
        if x.startswith("skip:"):
            SKIP.add(x[5:])
            continue
        sc, g, a, v = x.split(":")
        roots.append((sc, g, a, v))
    out = []
    for (g, a), v, pkg, sc in resolve(roots):
        if pkg == "pom":
            continue  # pure aggregator (e.g. KMP root without artifact): its deps are listed anyway
        typ = "aar" if pkg == "aar" else "jar"
        s = "" if sc == "compile" else f"<scope>{sc}</scope>"
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>{typ}</type>{s}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>")
    print("\n".join(out))


if __name__ == "__main__":
    main(sys.argv[1:])
