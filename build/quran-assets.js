// Makes the Quran text assets the app opens (not committed) from the npm package quran-json 3.1.2 (CC-BY-4.0):
// quran_<language>.json (dist/quran_<code>.json renamed), arabic.json (flat [{text}] of all verses in order, in plain letters for search)
// and names_en.json ([{name, transliteration}] in sura order).
// Usage, from the repo root: node build/quran-assets.js <outDir>. The tarball is kept beside <outDir>, so reruns are offline.
const fs = require('fs');
const path = require('path');
const { execFileSync } = require('child_process');

const out = path.resolve(process.argv[2]);
const work = path.join(path.dirname(out), 'quran-json');
const tgz = path.join(work, 'quran-json-3.1.2.tgz');
const languages = { en: 'english', fr: 'french', es: 'spanish', ru: 'russian', id: 'indonesian', tr: 'turkish', ur: 'urdu' };
const dist = (code) => 'package/dist/quran' + (code ? '_' + code : '') + '.json';

fs.mkdirSync(work, { recursive: true });
fs.mkdirSync(out, { recursive: true });
if (!fs.existsSync(tgz)) execFileSync('npm', ['pack', 'quran-json@3.1.2', '--loglevel=warn'], { cwd: work, stdio: ['ignore', 'ignore', 'inherit'] });
execFileSync('tar', ['xzf', tgz, '-C', work, dist(), ...Object.keys(languages).map(dist)]);

for (const [code, language] of Object.entries(languages)) {
  fs.copyFileSync(path.join(work, dist(code)), path.join(out, 'quran_' + language + '.json'));
}
const suras = JSON.parse(fs.readFileSync(path.join(work, dist()), 'utf8'));
// The search text is plain letters, as typed on an ordinary keyboard: no marks, and alif wasla as alif.
const plain = (text) => text.replace(/[\u064B-\u065F\u0670\u06D6-\u06ED]/g, '').replace(/\u0671/g, '\u0627');
fs.writeFileSync(path.join(out, 'arabic.json'), JSON.stringify(suras.flatMap((s) => s.verses.map((v) => ({ text: plain(v.text) })))));
fs.writeFileSync(path.join(out, 'names_en.json'), JSON.stringify(suras.map((s) => ({ name: s.name, transliteration: s.transliteration }))));
