#!/usr/bin/env python3
"""Compile-everything helper (not part of CI).

  python3 build/left-out.py errors [--dir D]   compile all of src/main/java and stubs/, left-out files
                                               included, and list the errors left, file by file
  python3 build/left-out.py update [--dir D]   recompute build/left-out.txt: start from nothing, drop the
                                               files that fail (Kotlin first, then Java) until the rest
                                               compiles; a reason written by hand (not a compiler message) is kept

D is the Maven build folder to use (default target-all/), so it can run beside a normal build.
"""
import collections, os, re, shutil, subprocess, sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(BASE, "build", "left-out.txt")
ERR = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?(/[^:\s]+\.(?:kt|java)):\[?(\d+)[,:](\d+)\]?:? (?:error: )?(.*)$")


def source_path(staged, build_dir):
    rel = os.path.relpath(staged, os.path.join(build_dir, "src-build"))
    if rel.startswith(".."):
        return None  # generated R
    for root in ("stubs", "src/main/java"):
        if os.path.exists(os.path.join(BASE, root, rel)):
            return root + "/" + rel
    return rel


def compile_once(build_dir, listfile, offline=True):
    cmd = ["mvn", "-B", "compile", "-Dbuild.dir=" + build_dir, "-Dleft.out=" + listfile,
           "-Dkotlin.compiler.incremental=false"]
    if offline:
        cmd.insert(1, "-o")
    # no class compiled in an earlier round may stand in for a file left out now
    shutil.rmtree(os.path.join(build_dir, "classes"), ignore_errors=True)
    out = subprocess.run(cmd, cwd=BASE, capture_output=True, text=True).stdout
    errors = collections.OrderedDict()
    last = None
    for line in out.splitlines():
        m = ERR.match(line)
        if m:
            path = source_path(m.group(1), build_dir)
            last = None
            if path:
                last = errors.setdefault(path, [])
                if f"{m.group(2)}:{m.group(3)} {m.group(4).strip()}" in last:
                    last = None
                    continue
                last.append(f"{m.group(2)}:{m.group(3)} {m.group(4).strip()}")
        elif last is not None and re.match(r"^\[ERROR\]\s+symbol:", line):
            last[-1] += " (" + line.split("symbol:", 1)[1].strip() + ")"
    ok = "BUILD SUCCESS" in out
    if not ok and not errors:
        sys.stderr.write(out[-4000:])
        raise SystemExit("build failed without compiler errors")
    return ok, errors


def read_list():
    reasons = collections.OrderedDict()
    if os.path.exists(LIST):
        for line in open(LIST):
            if line.strip() and not line.startswith("#"):
                path, _, why = line.strip().partition(" ")
                reasons[path] = why.strip()
    return reasons


def main():
    mode = sys.argv[1] if len(sys.argv) > 1 else "errors"
    build_dir = os.path.join(BASE, "target-all")
    if "--dir" in sys.argv:
        build_dir = os.path.abspath(sys.argv[sys.argv.index("--dir") + 1])
    tmp = os.path.join(build_dir + "-list.txt")
    if mode == "errors":
        open(tmp, "w").close()
        ok, errors = compile_once(build_dir, tmp, offline=False)
        for path, errs in errors.items():
            print(path)
            for e in errs:
                print("    " + e)
        print(f"{len(errors)} files with errors" + (" (Java not yet compiled: Kotlin failed first)"
                                                    if errors and all(p.endswith('.kt') for p in errors) else ""))
        return
    old = read_list()
    left = collections.OrderedDict()
    for round_ in range(1, 60):
        with open(tmp, "w") as f:
            f.write("".join(p + "\n" for p in left))
        ok, errors = compile_once(build_dir, tmp, offline=round_ > 1)
        print(f"round {round_}: {len(errors)} more files fail", flush=True)
        if ok:
            break
        for path, errs in errors.items():
            kept = old.get(path, "")
            left[path] = kept if kept and not re.match(r"\d+:\d+ ", kept) else errs[0]
    with open(LIST, "w") as f:
        f.write("# Files of src/main/java the build leaves out (path, then why). Made by build/left-out.py update.\n")
        for path in sorted(left):
            f.write(f"{path} {left[path]}\n")
    print(f"{len(left)} files left out")


if __name__ == "__main__":
    main()
