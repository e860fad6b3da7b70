{"resource": "speedDataTopTen.js", "resultSets": [{"name": "speed", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "DIST", "AV_SPD", "DIST_PG", "DIST_48"], "rowSet": [
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 63.7, 4.17, 2.55, 3.54],
  ["1630021", "Tariq Bell", "Tariq", "Bell", "MES", 24, 34.6, 62.2, 4.25, 2.59, 3.59],
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 61.3, 3.97, 2.45, 3.4],
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 59.8, 4.05, 2.49, 3.45],
  ["1630017", "Mateo Rivas", "Mateo", "Rivas", "SUN", 25, 33.0, 59.5, 4.05, 2.38, 3.46]]}]}
