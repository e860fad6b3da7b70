{"resource": "passingDataTopTen.js", "resultSets": [{"name": "passing", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "AST", "PASS", "AST_TOT", "AST_FT", "AST_SEC", "AST_POT", "PTS_CRT", "PTS_CRT_48"], "rowSet": [
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 8.8, 81.2, 211, 0.7, 1.1, 15.8, 21.1, 29.3],
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 7.4, 72.1, 185, 0.6, 0.9, 13.3, 17.8, 24.7],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 7.5, 72.8, 172, 0.6, 0.9, 13.5, 18.0, 25.0],
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 7.4, 72.1, 170, 0.6, 0.9, 13.3, 17.8, 24.7],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 6.8, 68.2, 170, 0.5, 0.8, 12.2, 16.3, 22.6]]}]}
