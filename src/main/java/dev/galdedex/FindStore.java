package dev.galdedex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Coordinates and stats of everything the mod has flagged, persisted to disk. Only
 * positions and summary scalars are kept.
 */
final class FindStore {
	private static final Path FILE = FabricLoader.getInstance().getConfigDir()
		.resolve("donut-scout-finds.properties");

	enum Type {
		BASE, AMETHYST, SUS
	}

	static final class Find {
		final Type type;
		final String dim;
		final int cx, cz;
		int x, y, z;
		double score;
		int count;
		int extra;
		String summary = "";
		long seen;

		Find(Type type, String dim, int cx, int cz) {
			this.type = type;
			this.dim = dim;
			this.cx = cx;
			this.cz = cz;
		}
	}

	record Cluster(Type type, String dim, int x, int y, int z, double score, int chunks,
		int count, int extra, String summary, List<Find> members) {
	}

	private static final Map<String, Find> FINDS = new LinkedHashMap<>();
	private static boolean dirty = false;
	private static long lastSave = 0;
	/** Bumped on every change to the store. */
	private static int version = 0;

	private FindStore() {
	}

	private static String key(Type t, String dim, int cx, int cz) {
		return t + "|" + dim + "|" + cx + "|" + cz;
	}

	static int version() {
		return version;
	}

	static boolean has(Type type, String dim, int cx, int cz) {
		return FINDS.containsKey(key(type, dim, cx, cz));
	}

	static Collection<Find> all() {
		// A read-only view, not a copy, so it reflects later changes.
		return Collections.unmodifiableCollection(FINDS.values());
	}

	static void upsert(Type type, String dim, int cx, int cz, int x, int y, int z,
		double score, int count, int extra, String summary) {
		String k = key(type, dim, cx, cz);
		Find f = FINDS.get(k);
		boolean isNew = (f == null);
		if (isNew) {
			f = new Find(type, dim, cx, cz);
			FINDS.put(k, f);
		}
		// seen is left out, so a re-sighting with identical data updates the timestamp but neither
		// marks the store dirty nor bumps version. The new seen is only written by a later save.
		boolean changed = isNew || f.x != x || f.y != y || f.z != z || f.score != score
			|| f.count != count || f.extra != extra || !f.summary.equals(summary);
		f.x = x;
		f.y = y;
		f.z = z;
		f.score = score;
		f.count = count;
		f.extra = extra;
		f.summary = summary;
		f.seen = System.currentTimeMillis();
		if (changed) {
			dirty = true;
			version++;
		}
	}

	static void remove(Type type, String dim, int cx, int cz) {
		if (FINDS.remove(key(type, dim, cx, cz)) != null) {
			dirty = true;
			version++;
		}
	}

	static void removeAll(List<Find> members) {
		for (Find f : members) {
			FINDS.remove(key(f.type, f.dim, f.cx, f.cz));
		}
		// Marks the store dirty and bumps version even when none of the members were present.
		dirty = true;
		version++;
	}

	static void clear() {
		FINDS.clear();
		dirty = true;
		version++;
	}

	static int count(Type type) {
		int n = 0;
		for (Find f : FINDS.values()) {
			if (f.type == type) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Groups all finds of one type in one dimension into spatial clusters (single-linkage
	 * on chunk distance). The position is the best member's, the score the sum of member
	 * scores, counts summed.
	 */
	static List<Cluster> clusters(Type type, String dim, Predicate<Find> filter) {
		List<Find> pool = new ArrayList<>();
		for (Find f : FINDS.values()) {
			if (f.type == type && f.dim.equals(dim) && filter.test(f)) {
				pool.add(f);
			}
		}
		int n = pool.size();
		int[] parent = new int[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
		}
		// Link chunks within Chebyshev distance 3 of each other.
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				Find a = pool.get(i);
				Find b = pool.get(j);
				// Single-linkage, so clusters chain: chunks at x 0, 3 and 6 form one cluster even
				// though the ends are 6 apart.
				if (Math.abs(a.cx - b.cx) <= 3 && Math.abs(a.cz - b.cz) <= 3) {
					int ra = root(parent, i);
					int rb = root(parent, j);
					if (ra != rb) {
						parent[ra] = rb;
					}
				}
			}
		}
		Map<Integer, List<Find>> groups = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			groups.computeIfAbsent(root(parent, i), k -> new ArrayList<>()).add(pool.get(i));
		}
		List<Cluster> out = new ArrayList<>();
		for (List<Find> g : groups.values()) {
			Find best = g.get(0);
			double score = 0;
			int count = 0, extra = 0;
			for (Find f : g) {
				// Strict comparison, so on equal scores the earliest member in insertion order
				// supplies the position and summary.
				if (f.score > best.score) {
					best = f;
				}
				score += f.score;
				count += f.count;
				extra += f.extra;
			}
			String summary = best.summary;
			if (type == Type.AMETHYST && g.size() > 1) {
				// For example, count 5 and extra 3 over 2 chunks gives "5 grown · 3 budding/buds
				// (2 chunks)".
				summary = count + " grown · " + extra + " budding/buds";
			}
			if (g.size() > 1) {
				summary += "  (" + g.size() + " chunks)";
			}
			out.add(new Cluster(type, dim, best.x, best.y, best.z, score, g.size(), count, extra,
				summary, g));
		}
		// The sort is stable, so clusters with equal scores keep their grouping order. With no
		// matching finds the result is empty.
		out.sort(Comparator.comparingDouble(Cluster::score).reversed());
		return out;
	}

	/**
	 * Path halving: each step points a node at its grandparent, which keeps the trees shallow
	 * across repeated lookups.
	 */
	private static int root(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	/** Saves when there are unsaved changes and the last save is over five seconds old. */
	static void flushIfNeeded() {
		if (dirty && System.currentTimeMillis() - lastSave > 5000) {
			save();
		}
	}

	static void load() {
		FINDS.clear();
		if (!Files.exists(FILE)) {
			return;
		}
		Properties p = new Properties();
		try (Reader reader = Files.newBufferedReader(FILE)) {
			p.load(reader);
			int n = Integer.parseInt(p.getProperty("find.count", "0"));
			for (int i = 0; i < n; i++) {
				String pre = "find." + i + ".";
				String dim = p.getProperty(pre + "dim");
				String t = p.getProperty(pre + "type");
				// Entries without a dim or type are skipped. Missing numeric fields default to 0,
				// and a repeated key replaces the earlier entry.
				if (dim == null || t == null) {
					continue;
				}
				Type type = Type.valueOf(t);
				Find f = new Find(type, dim, Integer.parseInt(p.getProperty(pre + "cx", "0")),
					Integer.parseInt(p.getProperty(pre + "cz", "0")));
				f.x = Integer.parseInt(p.getProperty(pre + "x", "0"));
				f.y = Integer.parseInt(p.getProperty(pre + "y", "0"));
				f.z = Integer.parseInt(p.getProperty(pre + "z", "0"));
				f.score = Double.parseDouble(p.getProperty(pre + "score", "0"));
				f.count = Integer.parseInt(p.getProperty(pre + "count", "0"));
				f.extra = Integer.parseInt(p.getProperty(pre + "extra", "0"));
				f.summary = p.getProperty(pre + "summary", "");
				f.seen = Long.parseLong(p.getProperty(pre + "seen", "0"));
				FINDS.put(key(type, dim, f.cx, f.cz), f);
			}
			// Only reached when every entry parsed. A bad number or type name stops the loop and
			// keeps the entries read so far.
			version++;
		} catch (IOException | IllegalArgumentException e) {
			System.err.println("[Galdedex] Could not load finds: " + e.getMessage());
		}
	}

	static void save() {
		// Cleared before writing, so if the write fails, flushIfNeeded will not retry it until
		// another change sets dirty.
		dirty = false;
		lastSave = System.currentTimeMillis();
		Properties p = new Properties();
		p.setProperty("find.count", Integer.toString(FINDS.size()));
		int i = 0;
		for (Find f : FINDS.values()) {
			// Indices are dense from 0 to size-1, matching the find.count loop in load.
			String pre = "find." + (i++) + ".";
			p.setProperty(pre + "type", f.type.name());
			p.setProperty(pre + "dim", f.dim);
			p.setProperty(pre + "cx", Integer.toString(f.cx));
			p.setProperty(pre + "cz", Integer.toString(f.cz));
			p.setProperty(pre + "x", Integer.toString(f.x));
			p.setProperty(pre + "y", Integer.toString(f.y));
			p.setProperty(pre + "z", Integer.toString(f.z));
			p.setProperty(pre + "score", Double.toString(f.score));
			p.setProperty(pre + "count", Integer.toString(f.count));
			p.setProperty(pre + "extra", Integer.toString(f.extra));
			p.setProperty(pre + "summary", f.summary);
			p.setProperty(pre + "seen", Long.toString(f.seen));
		}
		try {
			Files.createDirectories(FILE.getParent());
			try (Writer writer = Files.newBufferedWriter(FILE)) {
				p.store(writer, "Galdedex remembered finds");
			}
		} catch (IOException e) {
			System.err.println("[Galdedex] Could not save finds: " + e.getMessage());
		}
	}
}
