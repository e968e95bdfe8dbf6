(ns telrorel.core)

(defn -main
  "Prints the seq of command-line arguments, readably; nil when there are none."
  [& args]
  (prn args))
